/*
 * Shows the ten thumbnail resources in a grid. A tap starts PaintingActivity with the tapped
 * position, 0 to 9, as the int extra "id". The adapter reads the thumbs array for its count, items
 * and images, so the grid's size and order follow that array.
 */
package com.valronor.bellaadventuretablet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * The launcher: the ten pictures to colour; a tap opens PaintingActivity on that picture.
 */
public class MainActivity extends Activity {
	private int[] thumbs = { R.drawable.thumb1, R.drawable.thumb2,
			R.drawable.thumb3, R.drawable.thumb4, R.drawable.thumb5,
			R.drawable.thumb6, R.drawable.thumb7, R.drawable.thumb8,
			R.drawable.thumb9, R.drawable.thumb10 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		GridView gallery = (GridView) findViewById(R.id.gallery);
		gallery.setAdapter(new BaseAdapter() {
			public int getCount() {
				return thumbs.length;
			}

			public Object getItem(int position) {
				return thumbs[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A view is inflated only when the grid offers none to reuse. A reused view still
				// gets its image set below, so it never keeps another position's thumbnail.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_galary,
							parent, false);
				}
				((ImageView) convertView.findViewById(R.id.ivthumb))
						.setImageResource(thumbs[position]);
				return convertView;
			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is zero-based, so the fifth thumbnail sends 4.
				startActivity(new Intent(MainActivity.this, PaintingActivity.class)
						.putExtra("id", position));
			}
		});
	}
}
