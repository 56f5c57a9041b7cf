/*
 * Binds a user ranking list in which the rank shown comes only from the item's position, so the
 * order of the items decides it. Each row shows an avatar (or a default icon), the user name and
 * the score. The first three rows show medal icons and the rest show a number.
 */
package app.map.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseListAdapter;
import com.example.cugxy.vegetationresearch2.entity.User;

import java.util.List;

public class UserListAdapter extends BaseListAdapter<User> {

	static class UserViewHolder {
		ImageView rankIcon, avatarImage;
		TextView usernameText, scoresText, rankText;
	}

	public UserListAdapter(LayoutInflater layoutInflater, List<User> items) {
		super(items, layoutInflater);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		UserViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.user_list_item, null);
			holder = new UserViewHolder();
			holder.avatarImage = convertView.findViewById(R.id.avatar_img);
			holder.usernameText = convertView.findViewById(R.id.username_text);
			holder.scoresText = convertView.findViewById(R.id.scores_text);
			holder.rankText = convertView.findViewById(R.id.rank_text);
			holder.rankIcon = convertView.findViewById(R.id.rank_icon);
			convertView.setTag(holder);
		} else {
			holder = (UserViewHolder) convertView.getTag();
		}

		User user = getItem(position);

		// Either the bitmap or the default avatar is set on every bind, which replaces whatever a
		// recycled row held.
		Bitmap avatarImgData = user.getmAvatarImgData();
		if (avatarImgData != null) {
			holder.avatarImage.setImageBitmap(avatarImgData);
		} else {
			holder.avatarImage.setImageResource(R.mipmap.ic_default_avatar_64);
		}

		holder.usernameText.setText(user.getmUserName());
		holder.scoresText.setText(String.valueOf(user.getmScores()));


		// Positions 0 to 2 show an icon and hide the number, since rank equals position plus one.
		if (position < 3) {
			holder.rankText.setVisibility(View.GONE);
			holder.rankIcon.setVisibility(View.VISIBLE);
			if (position == 0) {
				holder.rankIcon.setImageResource(R.mipmap.no1_icon);
			} else if (position == 1) {
				holder.rankIcon.setImageResource(R.mipmap.no2_icon);
			} else if (position == 2) {
				holder.rankIcon.setImageResource(R.mipmap.no3_icon);
			}
		} else {
			// Swaps visibility only when the row was last bound as a top-three row, which left
			// rankText GONE; otherwise the visibilities are left as they are.
			if (holder.rankText.getVisibility() == View.GONE) {
				holder.rankText.setVisibility(View.VISIBLE);
				holder.rankIcon.setVisibility(View.GONE);
			}
			// Position 3 shows rank 4.
			holder.rankText.setText(String.valueOf(position + 1));
		}

		return convertView;
	}
}
