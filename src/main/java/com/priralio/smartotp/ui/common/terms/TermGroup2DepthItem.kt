package com.priralio.smartotp.ui.common.terms

class TermGroup2DepthItem<T>(
    title: CharSequence,
    isAppendKind: Boolean = true,
    isMandatory: Boolean = false,
    isAccent: Boolean = false,
    termsList: List<T>
) : TermGroupItem<T>(title, isAppendKind, isMandatory, isAccent, termsList)
        where T : TermItemInterface {

    private var parentExpand: Boolean = false

    override var isParentExpand: Boolean
        get() = parentExpand
        /**
         * isParentsExpand 는 부모(Group) 의 펼침 여부를 판단하기 위한 프로퍼티.
         *
         * @param isParentExpand 부모의 펼침 여부.
         *
         */
        set(isParentExpand) {
            // Opening the parent does not reopen this group, so it always shows collapsed after
            // its parent reopens.
            parentExpand = isParentExpand
            // 부모가 닫히면 자신도 접는다.
            if (!parentExpand) {
                // Collapsing here also sets isParentExpand to false on every child, so the
                // collapse carries down one more level.
                isExpand = isParentExpand
            }
        }
}
