/*
 * Stores the province, city and county codes chosen in the city picker on the manager, then shows
 * the three picked names on the clicked row of item group 2.
 */
package com.garmeto.ui.tab_five.edit

import com.common.utils.BottomPickerUtils

internal class OldCityPickerCallback(private val manager: UserInfoItemManager, private val position: Int) : BottomPickerUtils.CityOptionPickerCallback {
    override fun onOptionSelect(str1: String, str2: String, str3: String, pos1: Int, pos2: Int, pos3: Int) {
        manager.old_province = BottomPickerUtils.getProvinceResult(pos1)
        manager.old_city = BottomPickerUtils.getCityResult(pos1, pos2)
        manager.old_county = BottomPickerUtils.getCountyResult(pos1, pos2, pos3)
        // The row shows the names joined by hyphens, so picking A, B and C displays "A-B-C", while
        // the manager keeps the codes.
        manager.setArrowItemText(2, this.position, "$str1-$str2-$str3")
    }

}
