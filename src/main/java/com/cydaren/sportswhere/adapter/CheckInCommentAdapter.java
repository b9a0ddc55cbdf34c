/*
 * Renders check-in comments as checkin_comment_item rows showing the author's name and picture,
 * the time and the text. Replies get the replied-to nickname as a colored prefix. Tapping the
 * author's picture opens that user's page, going through the login screen with the page request as
 * an extra when no one is logged in. Each row also has a reply button, hidden on comments by the
 * logged-in user, that opens the comment-submit screen filled with the check-in id, the author and
 * the comment id.
 */
package com.cydaren.sportswhere.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cydaren.sportswhere.CheckInCommentActivity;
import com.cydaren.sportswhere.LoginActivity;
import com.cydaren.sportswhere.R;
import com.cydaren.sportswhere.SportsWhereApplication;
import com.cydaren.sportswhere.SumitCheckInCommentActivity;
import com.cydaren.sportswhere.UserCenterActivity;
import com.cydaren.sportswhere.model.CheckInComment;
import com.cydaren.sportswhere.widget.AsyncImageView;

import java.util.List;

public class CheckInCommentAdapter extends ArrayAdapter<CheckInComment> {
	private final List<CheckInComment> parser_list;
	private final Activity context;
	SportsWhereApplication myApp;

	public CheckInCommentAdapter(Activity context,
			List<CheckInComment> parser_list, SportsWhereApplication myApp) {
		super(context, R.layout.checkin_comment_item, parser_list);
		this.parser_list = parser_list;
		this.context = context;
		this.myApp = myApp;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final CheckInComment c = parser_list.get(position);
		if (view == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.checkin_comment_item, null);
		}
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.tv_nick_name = (TextView) view
				.findViewById(R.id.tv_nick_name);
		viewHolder.tv_checkin_time = (TextView) view
				.findViewById(R.id.tv_checkin_time);
		viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
		viewHolder.image_user_pic = (AsyncImageView) view
				.findViewById(R.id.image_user_pic);
		viewHolder.btn_comment = (Button) view.findViewById(R.id.btn_comment);

		viewHolder.tv_nick_name.setText(c.nick_name);
		viewHolder.tv_checkin_time.setText(c.create);

		// With no reply nickname, the note is shown as is. Otherwise the text is the reply prefix
		// followed by the note, and only the prefix is colored.
		if (TextUtils.isEmpty(c.reply_user_nickName)) {
			viewHolder.tv_content.setText(c.note);
		} else {
			String nick_name_str = "回复【" + c.reply_user_nickName + "】:";
			SpannableStringBuilder style = new SpannableStringBuilder(
					nick_name_str + c.note);
			// The span covers characters from 0 up to the prefix length. For a nickname "xy", the
			// prefix "回复【xy】:" has 7 characters, so characters 0 through 6 are colored and the
			// note starts at index 7. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
			// outside the span.
			style.setSpan(new ForegroundColorSpan(0xFF3197FF), 0,
					nick_name_str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.tv_content.setText(style);
		}

		viewHolder.image_user_pic.setUrl(c.user_picM);

		viewHolder.image_user_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent user_center_intent = new Intent(context,
						UserCenterActivity.class);
				user_center_intent.putExtra("viewUserID", c.user_id);
				if (!myApp.isLogin()) {
					Intent login_intent = new Intent(context,
							LoginActivity.class);
					login_intent.putExtra("redirect_intent",
							user_center_intent);
					context.startActivity(login_intent);
				} else {
					context.startActivity(user_center_intent);
				}
			}
		});
		// c.user_id must not be null or this throws; comparing it this way also hides the button
		// when getLoginUserId returns null only if user_id matches.
		if (c.user_id.equals(myApp.getLoginUserId())) {
			viewHolder.btn_comment.setVisibility(View.GONE);
		} else {
			viewHolder.btn_comment.setVisibility(View.VISIBLE);
			// The reply extras name the check-in, the comment's author as the user being replied
			// to, that author's nickname, and this comment's id.
			viewHolder.btn_comment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent s_intent = new Intent(context,
							SumitCheckInCommentActivity.class);
					s_intent.putExtra("CHECK_IN_ID", c.checkin_id);
					s_intent.putExtra("REPLY_USER_ID", c.user_id);
					s_intent.putExtra("REPLY_USER_NICKNAME", c.nick_name);
					s_intent.putExtra("REPLY_COMMENT_ID", c.id);
					if (!myApp.isLogin()) {
						Intent login_intent = new Intent(context,
								LoginActivity.class);
						// Unlike the user-page click, the pending intent is stored on the
						// application object through setRedirect_intent, and the login intent
						// carries no extra.
						myApp.setRedirect_intent(s_intent);
						context.startActivity(login_intent);
					} else {
						// The hosting activity tells a finished comment apart from other results.
						context.startActivityForResult(s_intent,
								CheckInCommentActivity.REQUEST_SUBMIT_COMMENT);
					}
				}
			});
		}
		view.setTag(viewHolder);
		return view;
	}

	static class ViewHolder {
		protected TextView tv_nick_name;
		protected TextView tv_checkin_time;
		protected TextView tv_content;
		protected AsyncImageView image_user_pic;
		protected Button btn_comment;

	}
}
