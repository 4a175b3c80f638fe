package com.common.entity

/**
 * 选中的城市
 */
class CityResultBean
