/*
 * Shows a grid of fixed drawable icons and returns the user's choice to the calling activity.
 * onCreate fills the grid through the inner ImageAdapter, whose icon array sets both the number of
 * cells and the picture in each. Tapping a cell puts a one-based icon number under SELECTED_ICON,
 * sets RESULT_OK and closes. The cancel button closes without setting a result, so the caller gets
 * the default canceled result.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import pl.galsalix.zenprosmartcontrolmobile.R;

public class SelectIconActivity extends BaseActivity {
	/**
	 * Extra key for the chosen icon number; the value is stored as a byte, so readers must fetch
	 * it as a byte.
	 */
	public static final String SELECTED_ICON = "pl.galsalix.zenprosmartcontrolmobile.activities.SelectIconActivity.selectedIcon";

	private GridView iconsGridView;
	private Button cancelButton;

	public static final short REQUEST_CODE = 2586;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_icon);

		setViews();
		iconsGridView.setAdapter(new ImageAdapter(this));
		iconsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Intent selectedImageIntent = new Intent();
				// Numbers start at 1: the first cell (position 0) gives 1 and the last of the 24
				// icons gives 24, well inside the byte range.
				selectedImageIntent.putExtra(SELECTED_ICON, (byte) (position + 1));
				setResult(RESULT_OK, selectedImageIntent);
				finish();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setViews() {
		iconsGridView = (GridView) findViewById(R.id.activity_select_icon_gridview);
		cancelButton = (Button) findViewById(R.id.activity_select_icon_cancel_button);
	}

	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		/**
		 * The array length is the cell count, so adding an entry to mThumbIds adds a cell and
		 * widens the range of returned numbers.
		 */
		public int getCount() {
			return mThumbIds.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		// create a new ImageView for each item referenced by the Adapter
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// A recycled view already has its scale type and padding, so only newly created views
			// are configured.
			if (convertView == null) {
				imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setPadding(10, 10, 10, 10);
			} else {
				imageView = (ImageView) convertView;
			}

			// The drawable for this position is decoded and scaled to 70 by 70 pixels on every
			// call, whether the view is new or recycled; if decoding yields null, no image is set.
			Bitmap originalBitmap = BitmapFactory.decodeResource(
					mContext.getResources(), mThumbIds[position]);
			if (originalBitmap != null) {
				Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalBitmap,
						70, 70, true);
				imageView.setImageBitmap(resizedBitmap);
			}

			return imageView;
		}

		// references to our images
		private Integer[] mThumbIds = { R.drawable.icon_ball,
				R.drawable.icon_book, R.drawable.icon_briefcase,
				R.drawable.icon_clock, R.drawable.icon_cooker,
				R.drawable.icon_cup, R.drawable.icon_documents,
				R.drawable.icon_drop, R.drawable.icon_eye,
				R.drawable.icon_first_floor, R.drawable.icon_folder,
				R.drawable.icon_ground_floor, R.drawable.icon_heart,
				R.drawable.icon_house, R.drawable.icon_light,
				R.drawable.icon_moon, R.drawable.icon_paperplane,
				R.drawable.icon_pen, R.drawable.icon_person,
				R.drawable.icon_radio, R.drawable.icon_star,
				R.drawable.icon_sun, R.drawable.icon_tv,
				R.drawable.icon_umbrella

		};
	}
}
