/*
 * Turns the contact picker from PickContactsActivity into a multi-select group picker. Checked
 * rows are mirrored into a grid of avatars held by CheckedImgAdapter, and that adapter's list, not
 * the ListView, is what the confirm button reads. Confirming with at least one pick returns the
 * picked usernames as the newmembers string array; confirming with none shows a toast and stays
 * open.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.CheckedImgAdapter;
import com.pelvomex.xiaoniuandroid.model.User;

import java.util.ArrayList;

/**
 * 发起群聊：勾选好友（上方显示已选头像），确定后以 newmembers（用户名数组）返回
 */
public class GroupPickContactsActivity extends PickContactsActivity {
	private CheckedImgAdapter checkedAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after the superclass onCreate, which is where listView is available from.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		GridView grid = (GridView) findViewById(R.id.checked_grid);
		grid.setVisibility(View.VISIBLE);
		checkedAdapter = new CheckedImgAdapter(this, new ArrayList<User>());
		grid.setAdapter(checkedAdapter);
		View ok = findViewById(R.id.btn_add_activity);
		ok.setVisibility(View.VISIBLE);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<User> picked = checkedAdapter.getData();
				if (picked.isEmpty()) {
					Toast.makeText(GroupPickContactsActivity.this, R.string.contacts_pick_none, Toast.LENGTH_SHORT).show();
					return;
				}
				String[] members = new String[picked.size()];
				for (int i = 0; i < members.length; i++)
					members[i] = picked.get(i).getUsername();
				setResult(RESULT_OK, new Intent().putExtra("newmembers", members));
				finish();
			}
		});
	}

	@Override
	protected int itemLayout() {
		// Gives rows a checkbox to match the multiple choice mode.
		return android.R.layout.simple_list_item_multiple_choice;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		User user = contacts.get(position);
		// By the time the listener runs the ListView has already toggled the row, so this reads
		// the new state.
		if (listView.isItemChecked(position)) {
			checkedAdapter.addImg(user.getNiuName(), user.getAvatar(), user.getUsername());
		} else {
			// Walks backwards so removing an entry does not shift the next one to be checked, and
			// removes every picked entry with that username.
			for (int i = checkedAdapter.getData().size() - 1; i >= 0; i--) {
				if (checkedAdapter.getData().get(i).getUsername().equals(user.getUsername()))
					checkedAdapter.getData().remove(i);
			}
			checkedAdapter.notifyDataSetChanged();
		}
	}
}
