/*
 * Lets the user pick one group from a list and returns its id. createIntent packs the groups as a
 * serializable ArrayList along with the current id. onCreate unpacks them and checks the row whose
 * id matches; on a tap it sets RESULT_OK with the tapped id and finishes. getSelectedGroupId then
 * reads that id back from the result intent.
 */
package com.m360.android.forum.ui.grouppicker.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.m360.android.forum.ui.grouppicker.model.PickableGroup
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Id

/** Lists the groups, the selected one checked; a tap gives back the group tapped. */
class GroupPickerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val groups = intent.getSerializableExtra(EXTRA_GROUPS) as ArrayList<PickableGroup>
        val listView = ListView(this)
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, groups.map { it.name })
        // indexOfFirst gives -1 when no group has the selected id.
        listView.setItemChecked(groups.indexOfFirst { it.id == intent.getStringExtra(EXTRA_SELECTED_GROUP_ID) }, true)
        listView.setOnItemClickListener { _, _, position, _ ->
            setResult(RESULT_OK, Intent().putExtra(EXTRA_SELECTED_GROUP_ID, groups[position].id))
            finish()
        }
        setContentView(listView)
    }

    companion object {
        private const val EXTRA_GROUPS = "groups"
        private const val EXTRA_SELECTED_GROUP_ID = "selectedGroupId"

        fun createIntent(context: Context, groups: List<PickableGroup>, selectedGroupId: Id<Group>): Intent =
            Intent(context, GroupPickerActivity::class.java)
                .putExtra(EXTRA_GROUPS, ArrayList(groups))
                .putExtra(EXTRA_SELECTED_GROUP_ID, selectedGroupId.raw)

        /**
         * The id extra is only written on a tap, so call this with the data of a RESULT_OK result.
         */
        fun getSelectedGroupId(data: Intent): Id<Group> = Id(data.getStringExtra(EXTRA_SELECTED_GROUP_ID)!!)
    }
}
