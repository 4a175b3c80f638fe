/*
 * Turns a tap on one of thirteen profile rows into a bottom picker: the tapped position decides
 * which option list is shown and which callback receives the choice. Most rows build their labels
 * from the matching collection in manager.mKeyValueData. Row 4 uses a fixed weight range, and row
 * 6 opens a city picker instead. Each list-based callback gets the manager, the row position and
 * the same list instance the picker displays, so both work from one list. The lists are filled
 * only if mKeyValueData is loaded before the tap; mContext must be set for any picker to open.
 */
package com.garmeto.ui.tab_five.edit

import com.common.utils.BottomPickerUtils
import com.common.widget.itemview.BaseItemLayout
import com.garmeto.R

/**
 * Holds only the manager and keeps no lists of its own. Every picker list is rebuilt from the
 * manager's current data on each tap, so later changes to mKeyValueData show up on the next tap.
 */
internal class UserInfoItemClick(private val manager: UserInfoItemManager) : BaseItemLayout.OnBaseItemClick {
    override fun onItemClick(position: Int) {
        // Positions outside 0..12 match no branch, so such a tap does nothing. In every list-based
        // branch, a null mKeyValueData or a null field skips the loop, and the picker still opens
        // with an empty list.
        when (position) {
            0 -> {
                val items = ArrayList<String>()
                // Labels keep the order of buy_house. For example, if it holds three entries, the
                // picker shows their three names, and picker index 1 is the second entry's name in
                // items.
                val buyHouse = manager.mKeyValueData?.buy_house
                if (buyHouse != null) {
                    for (data in buyHouse) {
                        items.add(data.name)
                    }
                }
                // The same items instance goes to both the picker and HousePickerCallback, so the
                // labels shown and the list the callback holds cannot differ.
                BottomPickerUtils.showOptionPicker(manager.mContext, items, HousePickerCallback(manager, position, items))
            }
            1 -> {
                val hasList = ArrayList<String>()
                val parents = manager.mKeyValueData?.parents
                if (parents != null) {
                    for (data in parents) {
                        hasList.add(data.name)
                    }
                }
                // The parents names are collected the same way as the house names, and in the same
                // order as the source.
                BottomPickerUtils.showOptionPicker(manager.mContext, hasList, ParentLivePickerCallback(manager, position, hasList))
            }
            2 -> {
                val buyCar = ArrayList<String>()
                val buyCarData = manager.mKeyValueData?.buy_car
                if (buyCarData != null) {
                    for (data in buyCarData) {
                        buyCar.add(data.name)
                    }
                }
                BottomPickerUtils.showOptionPicker(manager.mContext, buyCar, CarPickerCallback(manager, position, buyCar))
            }
            3 -> {
                val children = ArrayList<String>()
                val wantChildren = manager.mKeyValueData?.want_children
                if (wantChildren != null) {
                    for (data in wantChildren) {
                        children.add(data.name)
                    }
                }
                BottomPickerUtils.showOptionPicker(manager.mContext, children, WantChildrenPickerCallback(manager, position, children))
            }
            4 -> {
                val weights = ArrayList<String>()
                // Weights are fixed rather than taken from mKeyValueData: 40..100 inclusive gives 61
                // entries, where index 0 is "40" and index 60 is "100".
                for (i in 40..100) {
                    weights.add(i.toString())
                }
                // WeightPickerCallback takes the list before the position, unlike the other callbacks.
                BottomPickerUtils.showOptionPicker(manager.mContext, weights, WeightPickerCallback(manager, weights, position))
            }
            5 -> {
                val shapes = ArrayList<String>()
                val shapeData = manager.mKeyValueData?.shape
                if (shapeData != null) {
                    for (data in shapeData) {
                        shapes.add(data.name)
                    }
                }
                BottomPickerUtils.showOptionPicker(manager.mContext, shapes, ShapeOptionCallback(manager, position, shapes))
            }
            6 -> {
                // No option list is built here, because the city picker supplies its own choices
                // and is titled by R.string.string_local_place. OldCityPickerCallback gets only
                // the manager and the row position.
                BottomPickerUtils.showCityPicker(manager.mContext, R.string.string_local_place, OldCityPickerCallback(manager, position))
            }
            7 -> {
                val folks = ArrayList<String>()
                val nation = manager.mKeyValueData?.nation
                if (nation != null) {
                    for (data in nation) {
                        folks.add(data.name)
                    }
                }
                // The nation list follows the same pattern: the picker and NationPickerCallback
                // share folks, built in source order.
                BottomPickerUtils.showOptionPicker(manager.mContext, folks, NationPickerCallback(manager, position, folks))
            }
            8 -> {
                val smokes = ArrayList<String>()
                val smoke = manager.mKeyValueData?.smoke
                if (smoke != null) {
                    for (data in smoke) {
                        smokes.add(data.name)
                    }
                }
                BottomPickerUtils.showOptionPicker(manager.mContext, smokes, SmokePickerCallback(manager, position, smokes))
            }
            9 -> {
                val drinks = ArrayList<String>()
                val drink = manager.mKeyValueData?.drink
                if (drink != null) {
                    for (data in drink) {
                        drinks.add(data.name)
                    }
                }
                BottomPickerUtils.showOptionPicker(manager.mContext, drinks, DrinkPickerCallback(manager, position, drinks))
            }
            10 -> {
                val credos = ArrayList<String>()
                val faith = manager.mKeyValueData?.faith
                if (faith != null) {
                    for (data in faith) {
                        credos.add(data.name)
                    }
                }
                BottomPickerUtils.showOptionPicker(manager.mContext, credos, BeliefPickerCallback(manager, position, credos))
            }
            11 -> {
                val expects = ArrayList<String>()
                val expect = manager.mKeyValueData?.expect
                if (expect != null) {
                    for (data in expect) {
                        expects.add(data.name)
                    }
                }
                BottomPickerUtils.showOptionPicker(manager.mContext, expects, MarriageTimePickerCallback(manager, position, expects))
            }
            12 -> {
                val weddings = ArrayList<String>()
                val wedding = manager.mKeyValueData?.wedding
                if (wedding != null) {
                    for (data in wedding) {
                        weddings.add(data.name)
                    }
                }
                // Position 12 is the last handled row. Like the others, its callback is built with
                // the position of the branch it was created in.
                BottomPickerUtils.showOptionPicker(manager.mContext, weddings, WeddingPickerCallback(manager, position, weddings))
            }
        }
    }

}
