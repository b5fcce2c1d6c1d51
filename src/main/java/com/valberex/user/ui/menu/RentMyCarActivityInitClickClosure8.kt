package com.valberex.user.ui.menu

import android.view.View
import cn.sinata.xldutils.activity.ImagePagerActivity
import com.valberex.user.dialog.SelectPhotoDialog
import org.jetbrains.anko.startActivity

/**
 * Click on a car image: an empty slot opens the photo picker, a filled one opens the image pager.
 **/
internal class RentMyCarActivityInitClickClosure8(val activity:RentMyCarActivity): (View, Int)->Unit{

    override fun invoke(v: View, pos: Int) {
        val url=activity.carImg[pos]
        if(url.isEmpty()){
            activity.isDescribePhoto=false
            SelectPhotoDialog.show(activity.supportFragmentManager, RentMyCarActivityInitClickClosure8x1(activity))
        } else{
            val list=ArrayList<String>()
            list.addAll(activity.carImg.filter { it.isNotEmpty() })
            activity.startActivity<ImagePagerActivity>(ImagePagerActivity.POSITION to pos, ImagePagerActivity.URLS to list)
        }
    }

}
