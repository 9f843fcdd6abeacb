package app.ui

import com.pelmevex.oneplus.nh.data.ItemMore

/**
 * Has no body; its only content is the List<ItemMore> type argument.
 */
class ItemMoreListType : s.c.b.y.a<List<ItemMore>>()
