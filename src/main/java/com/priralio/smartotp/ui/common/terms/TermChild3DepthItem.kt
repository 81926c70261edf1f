package com.priralio.smartotp.ui.common.terms

import com.priralio.smartotp.framework.vo.term.ITerm

/**
 * 서비스 약관 3뎁스에서 사용하는 자식뷰 클래스입니다.
 *
 * @param T : [ITerm] 서비스 약관
 * @property isVisibleCheckBox 체크박스 표시 여부
 * @property isAppendKind 약관 종류 표시 여부
 * @property isAccent 중요 표시 여부
 */
class TermChild3DepthItem<T : ITerm>(term: T, isVisibleCheckBox: Boolean = true, isAppendKind: Boolean = true, isAccent: Boolean = false) :
        TermChildItem<T>(term, isVisibleCheckBox, isAppendKind, isAccent, false) { // 3뎁스는 무조건 오른쪽 화살표 안 뜨게

    /**
     * 부모그룹뷰 확장 여부
     */
    private var parentExpand = false

    /**
     * Starts false and is stored per item, so each 3-depth child tracks its parent's expansion
     * itself.
     */
    override var isParentExpand: Boolean
        get() = parentExpand

        set(isParentExpand) {
        this.parentExpand = isParentExpand
    }
}
