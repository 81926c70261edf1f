package com.priralio.smartotp.ui.common.terms

/**
 * 약관 목록 항목 이벤트: 항목 클릭(상세 보기)과 동의 체크 변경
 */
interface OnItemEventListener {
    fun onClick(position: Int)
    fun onCheckedChange(position: Int, isChecked: Boolean)
}
