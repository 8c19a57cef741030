/*
 * Checks the melody screen and the playback built on it under Robolectric. Tapping one of the
 * eight list rows stores its index in prefs and marks that melody alone as selected. The last row
 * instead opens a system audio picker, and the picker's result is resolved to a file path through
 * RealPathUtil. The home screen then plays the saved melody. MediaProvider answers the media-store
 * queries those lookups make, and playable registers a melody's data source with ShadowMediaPlayer
 * so the player can prepare it. rows must lay the RecyclerView out before any test asks it for a
 * view holder.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.media.MediaPlayer
import android.net.Uri
import android.provider.MediaStore
import androidx.recyclerview.widget.RecyclerView
import com.alrenor.findphonebywhistle.whistlephonefinder.base.BaseActivity
import com.alrenor.findphonebywhistle.whistlephonefinder.ui.HomeActivity
import com.alrenor.findphonebywhistle.whistlephonefinder.ui.melodySelection.MelodySelectActivity
import com.alrenor.findphonebywhistle.whistlephonefinder.ui.melodySelection.MelodySelectActivity.Companion.melodiesList
import com.alrenor.findphonebywhistle.whistlephonefinder.utils.RealPathUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

class MelodyTest : AppTestSupport() {
    /** MediaStore's audio table with one file, row 42, as the system provider answers it. */
    class MediaProvider : ContentProvider() {
        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA))
            // A query with no selection takes the row id from the URI's last path segment, and one
            // with a selection takes it from its single argument. This lets both media URI shapes
            // in realPathResolvesFileContentAndMediaDocumentUris reach row 42.
            val id = if (selection == null) uri.lastPathSegment else args!!.single()
            // Any other id yields an empty cursor, which is how the lookup for row 7 ends in a
            // null path.
            if (id == "42") cursor.addRow(arrayOf(PICKED_PATH))
            return cursor
        }

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /**
     * Registers a one-second media entry (duration 1000 ms, no preparation delay) for the melody
     * at index, so ShadowMediaPlayer can prepare that data source rather than treat it as unknown.
     */
    private fun playable(index: Int) = ShadowMediaPlayer.addMediaInfo(
        DataSource.toDataSource(app, Uri.parse(melodiesList[index].value)), ShadowMediaPlayer.MediaInfo(1000, 0)
    )

    /**
     * Measures the list and lays it out at 1080 by 4000 px so its view holders exist; without
     * this, findViewHolderForAdapterPosition returns null.
     */
    private fun rows(screen: MelodySelectActivity): RecyclerView =
        screen.findViewById<RecyclerView>(R.id.melodyRecycler).apply { measure(0, 0); layout(0, 0, 1080, 4000) }

    @Test
    fun tappingAMelodySelectsAndSavesIt() {
        // The melody at row 2 is registered before the tap, so anything the tap plays from it has
        // a known data source.
        playable(2)
        val screen = launch(MelodySelectActivity::class.java).get()
        val list = rows(screen)
        assertEquals(8, list.adapter!!.itemCount)
        tap(list.findViewHolderForAdapterPosition(2)!!.itemView)
        assertEquals(2, prefs.selectedMelody)
        // Exactly one entry may carry isSelected, and it must be index 2.
        assertEquals(listOf(2), melodiesList.indices.filter { melodiesList[it].isSelected })
    }

    @Test
    fun aPickedAudioFileBecomesTheLastMelody() {
        // From Android 13 an app that targets 33 or later is refused this permission without a dialog.
        assertTrue(app.applicationInfo.targetSdkVersion <= 32)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Registering under the authority media routes the picked content URI's lookups to
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider::class.java, "media")
        val screen = launch(MelodySelectActivity::class.java).get()
        // Row 7 is the last of the eight rows; tapping it launches the picker instead of selecting
        // a built-in melody.
        tap(rows(screen).findViewHolderForAdapterPosition(7)!!.itemView)
        val pick = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        assertEquals("audio/*", pick.type)

        // Hands back the media URI of row 42 as the picker's result, which the screen resolves to
        // PICKED_PATH.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/audio/media/42")))
        // The result is not applied within receiveResult itself, so the test polls until the
        // preference reaches 7.
        waitFor { prefs.selectedMelody == 7 }
        assertEquals(PICKED_PATH, melodiesList.last().value)
        assertTrue(melodiesList.last().isSelected)
    }

    @Test
    fun aPickWithoutAFileShowsTheFailure() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val screen = launch(MelodySelectActivity::class.java).get()
        tap(rows(screen).findViewHolderForAdapterPosition(7)!!.itemView)
        // An OK result whose Intent carries no data stands for a pick that produced no file.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        waitFor { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.fail_pick_file) }
        assertEquals(0, prefs.selectedMelody)
    }

    @Test
    fun aSavedMelodyOutOfRangeFallsBackToTheFirstAndPlaysForMelodyLength() {
        // 99 is beyond the eight melodies, so melody() has to fall back to index 0 and write 0
        // back to prefs.
        prefs.selectedMelody = 99
        playable(0)
        val home = launch(HomeActivity::class.java).get()
        home.melody()
        idle()
        // The player is kept in a private field of BaseActivity and read here by reflection, so
        // renaming that field breaks this test.
        val player = BaseActivity::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(home) as MediaPlayer
        assertTrue(player.isPlaying)
        assertTrue(player.isLooping)
        assertEquals(DataSource.toDataSource(app, Uri.parse(melodiesList[0].value)), shadowOf(player).dataSource)
        assertEquals(0, prefs.selectedMelody)
        // After 5000 ms more, playback has stopped even though isLooping is true, so something
        // other than the one-second media's end stops it.
        idle(5000)
        assertFalse(player.isPlaying)
    }

    @Test
    fun realPathResolvesFileContentAndMediaDocumentUris() {
        Robolectric.setupContentProvider(MediaProvider::class.java, "media")
        fun path(uri: String) = RealPathUtil.getRealPath(app, Uri.parse(uri))
        assertEquals("/sdcard/Music/a.mp3", path("file:///sdcard/Music/a.mp3"))
        assertEquals(PICKED_PATH, path("content://media/external/audio/media/42"))
        // The documents form carries audio:42 percent-encoded, and MediaProvider must answer it
        // just as it answers the plain media URI.
        assertEquals(PICKED_PATH, path("content://com.android.providers.media.documents/document/audio%3A42"))
        // Row 7 is absent, an image document is not resolved as audio, and an https URI is neither
        // a file nor a content URI, so each of these yields null.
        assertNull(path("content://media/external/audio/media/7"))
        assertNull(path("content://com.android.providers.media.documents/document/image%3A42"))
        assertNull(path("https://example.com/a.mp3"))
    }

    companion object {
        /**
         * The path MediaProvider returns for row 42; every resolved-path assertion compares
         * against it.
         */
        const val PICKED_PATH = "/storage/emulated/0/Music/whistle.mp3"
    }
}
