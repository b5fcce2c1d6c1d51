package com.valberex.user.utils

import androidx.fragment.app.Fragment

/**
 * An empty page: it fills the fake pager that only drives the tab strip, while the real pages live elsewhere.
 */
class PlaceHolderFragment : Fragment()
