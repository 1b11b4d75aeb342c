/*
 * Fills a grid of media tiles from a list of MediaFiles using a view holder, so recycled tiles
 * skip findViewById. The title is set for every tile, but the thumbnail, video icon, background
 * and check mark are filled only when the owning MyActivityGrid reports that the list is not busy.
 * The checked state lives on the MediaFiles items, so it survives view recycling.
 */
package com.qc.managementprojects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.managementprojects.database.MediaFiles;

import java.util.List;

public class ProductListAdapterWithCache extends ArrayAdapter<MediaFiles> {

	private Context mContext;
	List<MediaFiles> mylist;

	public ProductListAdapterWithCache(Context context,
			List<MediaFiles> mylist) {
		super(context, R.layout.activity_my_activity_grid, mylist);

		this.mContext = context;
		this.mylist = mylist;
	}

	/**
	 * This changes only the model item, and the tile shows it the next time getView runs for that
	 * position.
	 */
	public void setCheckedItem(int position, boolean isChecked) {
		mylist.get(position).isChecked = isChecked;
	}

	public void unCheckedAll() {
		for (int i = 0; i < mylist.size(); i++)
			mylist.get(i).isChecked = false;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		MediaFiles mediaFile = getItem(position);
		View rowView = convertView;

		// A new tile is inflated and its holder attached only when no recycled view is given.
		if (rowView == null) {

			rowView = ((LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.single_media_grid, parent, false);
			ProductViewHolder viewHolder = new ProductViewHolder();
			viewHolder.img = (ImageView) rowView.findViewById(R.id.image);
			viewHolder.vidIcon = (ImageView) rowView
					.findViewById(R.id.videoIcon);
			viewHolder.checkMark = (ImageView) rowView
					.findViewById(R.id.checkboxId);
			viewHolder.title = (TextView) rowView.findViewById(R.id.title);
			viewHolder.container = (LinearLayout) rowView
					.findViewById(R.id.singleMedia);
			rowView.setTag(viewHolder);

		}

		// fill data
		ProductViewHolder holder = (ProductViewHolder) rowView.getTag();
		// The context must be a MyActivityGrid, or this cast throws ClassCastException.
		holder.populate(mediaFile, ((MyActivityGrid) mContext).isLvBusy());
		return rowView;
	}

	static class ProductViewHolder {
		public ImageView img;
		public LinearLayout container;
		public TextView title;
		public ImageView vidIcon;
		public ImageView checkMark;

		void populate(MediaFiles p, boolean isLvBusy) {

			title.setText(p.title);

			// While the list is busy, the image, icons, background and check mark keep whatever
			// the recycled tile last showed.
			if (!isLvBusy)
				previewMedia(img, p.imgUrl, p.typeId, p.isUploaded, container,
						p.isChecked, vidIcon, checkMark);
		}

		private void previewMedia(ImageView imageView, String imgUrl,
				String mediaTypeId, String isUploaded,
				LinearLayout mMediaLinearLayout, boolean isChecked,
				ImageView vedioIcon, ImageView checkMark) {

			Bitmap bitmap = null;
			Log.i("XXXX", "Image URL in list " + imgUrl);
			// Type "1" is decoded as an image at 1/8 width and height, so a 4000×3000 file becomes
			// 500×375. Any other type is treated as a video and gets a mini thumbnail plus the
			// video icon.
			if (mediaTypeId.equals("1")) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 8;
				bitmap = BitmapFactory.decodeFile(imgUrl, options);
				vedioIcon.setVisibility(View.GONE);
			} else {

				bitmap = ThumbnailUtils.createVideoThumbnail(imgUrl,
						MediaStore.Images.Thumbnails.MINI_KIND);

				vedioIcon.setVisibility(View.VISIBLE);

			}

			// A failed decode gives a null bitmap, which clears the image.
			imageView.setImageBitmap(bitmap);
			// Only isUploaded "0" gets the grey background; other values clear it.
			if (isUploaded.equals("0"))
				mMediaLinearLayout.setBackgroundColor(Color
						.parseColor("#e5e5e5"));
			else
				mMediaLinearLayout.setBackground(null);
			if (isChecked) {
				checkMark.setVisibility(View.VISIBLE);

			} else {
				checkMark.setVisibility(View.GONE);
			}

		}
	}

}
