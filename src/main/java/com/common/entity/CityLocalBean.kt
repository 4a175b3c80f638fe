package com.common.entity

/**
 * 定位得到的城市
 */
class CityLocalBean
