/*
 * Lets the user take a photo or choose one from the gallery, then hands back a file path. The
 * camera branch first asks for the camera permission. It then names a file in the app folder and
 * passes it to the camera through a FileProvider content uri. The gallery branch picks an image
 * uri. Both land in onActivityResult, which turns the result into a path and finishes with
 * RESULT_OK.
 */
package cn.sinata.xldutils.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import cn.sinata.xldutils.R
import cn.sinata.xldutils.utils.getUrlPath
import java.io.File

/**
 * A sheet at the bottom: take a photo, pick one from the gallery, or cancel.
 * Started for a result, it returns the photo's file path in extra "path".
 */
class SelectPhotoDialog : BaseActivity() {

    /**
     * The camera writes into this file and returns no path of its own, so the file is kept, and
     * saved across recreation, until the result arrives.
     */
    private var photo: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_photo_dialog)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.BOTTOM)
        // Restores the file when the activity was recreated while the camera app was in front.
        photo = savedInstanceState?.getString("photo")?.let { File(it) }
        findViewById<View>(android.R.id.button1).setOnClickListener {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePhoto()
            } else {
                // CAMERA doubles as the permission request code, and onRequestPermissionsResult
                // then starts the camera.
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), CAMERA)
            }
        }
        findViewById<View>(android.R.id.button2).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"), ALBUM)
        }
        findViewById<View>(android.R.id.button3).setOnClickListener { finish() }
    }

    private fun takePhoto() {
        val file = File(path, "photo_${System.currentTimeMillis()}.jpg")
        photo = file
        // A content uri is needed to hand a file to another app, and the authority must match a
        // provider declared for this package.
        val uri = FileProvider.getUriForFile(this, "$packageName.xldutils.fileprovider", file)
        startActivityForResult(
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), CAMERA
        )
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults, from an interrupted request, gives null here and starts nothing.
        if (requestCode == CAMERA && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) takePhoto()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        photo?.let { outState.putString("photo", it.path) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On cancel the sheet stays open for another choice.
        if (resultCode != Activity.RESULT_OK) return
        val result = when (requestCode) {
            CAMERA -> photo?.path
            ALBUM -> data?.data?.let { getUrlPath(this, it) }
            else -> null
        } ?: return
        setResult(Activity.RESULT_OK, Intent().putExtra("path", result))
        finish()
    }

    companion object {
        private const val CAMERA = 1
        private const val ALBUM = 2
    }
}
