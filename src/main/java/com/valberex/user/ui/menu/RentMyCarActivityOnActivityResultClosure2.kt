/*
 * Compresses and uploads each picked photo, then collects the returned strings in the order the
 * callbacks arrive. Once every upload has answered, it puts the results into describeImg or
 * carImg, chosen by isDescribePhoto. They go in just before the last element, the empty slot that
 * opens the picker.
 */
package com.valberex.user.ui.menu

import com.valberex.user.interfaces.StringCallback
import com.valberex.user.utils.uploadWithCompress

/**
 * Uploads the picked photos and inserts the results before the trailing add slot.
 **/
internal class RentMyCarActivityOnActivityResultClosure2(val activity: RentMyCarActivity): (List<String>) -> Unit{

    override fun invoke(photos: List<String>) {
        activity.showDialog()
        val list=ArrayList<String>()
        photos.forEach{
            it.uploadWithCompress(activity,object:StringCallback{
                override fun onRlt(rst: String) {
                    list.add(rst)
                    // The batch counts as complete when the result count matches the photo count.
                    if(list.size==photos.size){
                        activity.dismissDialog()
                        if(activity.isDescribePhoto){
                            activity.describeImg.addAll(activity.describeImg.size-1,list)
                            // Example: 5 photos plus the add slot make 6, and 3 more make 9, so
                            // index 8 (the add slot) is dropped, leaving 8 photos.
                            if(activity.describeImg.size==9){
                                activity.describeImg.removeAt(8)
                            }
                            activity.desAdapter.notifyDataSetChanged()
                        } else{
                            activity.carImg.addAll(activity.carImg.size-1,list)
                            // Same cap for car photos: at 16 entries the trailing slot at index 15
                            // is removed, leaving 15 photos.
                            if(activity.carImg.size==16){
                                activity.carImg.removeAt(15)
                            }
                            activity.carAdapter.notifyDataSetChanged()
                            activity.showCarImgCount()
                        }
                    }
                }
            },false)
        }
    }

}
