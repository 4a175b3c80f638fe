/*
 * Groups eighteen category lists of KeyValueBean id/name pairs as the payload that
 * KeyValueResponse carries.
 */
package com.garmeto.http.entity

/**
 * Every property is a non-null MutableList, so each category needs a list when the object is
 * built, though that list may be empty and callers can change it later.
 */
data class KeyValueTypeBean(
    var nation: MutableList<KeyValueBean>,
    var identity: MutableList<KeyValueBean>,
    var income: MutableList<KeyValueBean>,
    var marriage: MutableList<KeyValueBean>,
    var is_children: MutableList<KeyValueBean>,
    var edu: MutableList<KeyValueBean>,
    var buy_house: MutableList<KeyValueBean>,
    var parents: MutableList<KeyValueBean>,
    var buy_car: MutableList<KeyValueBean>,
    var want_children: MutableList<KeyValueBean>,
    var shape: MutableList<KeyValueBean>,
    var smoke: MutableList<KeyValueBean>,
    var drink: MutableList<KeyValueBean>,
    var faith: MutableList<KeyValueBean>,
    var expect: MutableList<KeyValueBean>,
    var wedding: MutableList<KeyValueBean>,
    var importance: MutableList<KeyValueBean>,
    var rendezvous: MutableList<KeyValueBean>,
)
