/*
 * Shows a vertical, pull-to-refresh list of post cards fetched from the server, each with an image
 * pager, an author row with a follow button, topic, location, praise history, comments and buttons
 * for praise, collect, comment and share. newInstance stores the query parameters in fields;
 * onActivityCreated and onRefresh call initNet with the starting post uuid, while load-more passes
 * the uuid of the last loaded post. The shared isNewRefresh flag tells the result handler whether
 * to replace or append the adapter data. MyAdapter binds each card and routes clicks through view
 * tags that carry the post and its view holder; praise, collect and follow requests update the
 * model and, when it is still bound, the row in place. A local "syncUserFollowStatus" broadcast
 * updates the follow button of every loaded post by the same author, and sharing ends in a
 * ShareDialog that reports back to this fragment.
 */
package com.selnelor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.adapter.PostsPicViewPagerAdapter;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseTimes;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.MyRequest;
import com.selnelor.entity.PostsDetail;
import com.selnelor.entity.ShareEntity;
import com.selnelor.impl.OnPageChangeListener2;
import com.selnelor.interfaces.ShareInterface;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.PostsCommentActivity;
import com.selnelor.ui.activity.PostsListByThemeActivity;
import com.selnelor.ui.activity.PostsPraiseHistoryActivity;
import com.selnelor.ui.activity.UserPostsCenterActivity;
import com.selnelor.ui.widget.dialog.ShareDialog;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wmchat.util.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh listener, load-more listener and share callback, so MyAdapter can reach
 * the fragment's fields and network helpers directly.
 */
public class FragmentPostsInfoList extends BaseFragment implements IBaseView.InitUI,
		SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, ShareInterface {

	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView recyclerView;
	/**
	 * Number of posts asked for per request when not in single mode; single mode always asks for
	 * exactly one.
	 */
	private int pageSize = 3;
	/**
	 * Uuid of the post the list starts from; every refresh sends this one, while load-more sends
	 * the uuid of the last loaded post instead.
	 */
	private String postsUuid;
	private String customerUuid;
	private MyAdapter adapter;
	private String shareUserUuid;
	private String topicUuid;
	/**
	 * When true, only one post is fetched and load-more is never registered, so the list stays a
	 * single card.
	 */
	private boolean singleMode;
	/**
	 * True while a refresh request is pending. The worker thread reads it to set loadFirst, and
	 * the result handler reads it to choose between replacing and appending data; both result
	 * paths set it back to false.
	 */
	private boolean isNewRefresh = false;
	/**
	 * When positive, it is sent as myType and switches the request to the my-posts details URL
	 * instead of the general one.
	 */
	private int type;
	/**
	 * Only the value 1 allows commenting, sharing, praising and collecting; any other value makes
	 * those clicks show a toast and stop.
	 */
	private int status;

	/**
	 * Copies the parameters straight into fields of the new instance; nothing is put into the
	 * arguments bundle.
	 */
	public static FragmentPostsInfoList newInstance(String postsUuid, String topicUuid, String shareUserUuid,
	                                                String customerUuid, int type, boolean singleMode, int status) {
		FragmentPostsInfoList fragmentPostsInfoList = new FragmentPostsInfoList();
		fragmentPostsInfoList.postsUuid = postsUuid;
		fragmentPostsInfoList.shareUserUuid = shareUserUuid;
		fragmentPostsInfoList.topicUuid = topicUuid;
		fragmentPostsInfoList.customerUuid = customerUuid;
		fragmentPostsInfoList.type = type;
		fragmentPostsInfoList.singleMode = singleMode;
		fragmentPostsInfoList.status = status;
		return fragmentPostsInfoList;
	}

	/**
	 * Left empty because the first load starts from onActivityCreated.
	 */
	@Override
	protected void lazyLoad() {
	}

	@Override
	public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registering here pairs with the unregister call in destroyViewAndThing, so the receiver
		// lives only while the view does.
		showContentView(R.layout.fragment_order_list, this);
		IntentFilter follow = new IntentFilter("syncUserFollowStatus");
		LocalBroadcastManager.getInstance(requireContext()).registerReceiver(localReceiver, follow);
	}

	@Override
	public void initUi() {
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
		swipeRefreshLayout.setOnRefreshListener(this);

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		// Adds 30 pixels below every card to separate them; there are no other offsets.
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				outRect.bottom = 30;
			}
		});

		adapter = new MyAdapter();
		adapter.openLoadAnimation();
		recyclerView.setAdapter(adapter);
		// In single mode no load-more listener is attached, so onLoadMoreRequested is never
		// called.
		if (!singleMode) {
			adapter.setOnLoadMoreListener(this, recyclerView);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Posting the runnable defers the first load until the layout has run, so setRefreshing
		// shows the spinner. isNewRefresh is set before initNet so the request carries loadFirst 1
		// and the result replaces the data.
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
				isNewRefresh = true;
				initNet(postsUuid);
			}
		});
	}

	@Override
	public void onUserLogout() {
		super.onUserLogout();
		// Passing null clears the list, so no post data from the previous session stays on screen.
		adapter.setNewData(null);
	}

	@Override
	public void onRefresh() {
		isNewRefresh = true;
		initNet(postsUuid);
	}

	@SuppressLint("StaticFieldLeak")
	private void initNet(final String uuid) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {

				MyRequest request = new MyRequest(mContext);
				// Sends 1 for a refresh and 0 for load-more, read from the shared flag at the
				// moment the background work runs.
				request.setLoadFirst(isNewRefresh ? 1 : 0);
				request.setPostUuid(uuid);
				request.setTopicUuid(topicUuid);
				request.setCustomerUuid(customerUuid);
				request.setShareUserUuid(shareUserUuid);
				// With the default pageSize, a load-more asks for 3 posts; single mode always asks
				// for 1.
				request.setFetch(singleMode ? 1 : pageSize);
				if (type > 0) {
					request.setMyType(type);
				}

				String requestData = new Gson().toJson(request);
				String response = null;
				// An IOException is only printed, so response stays null and onPostExecute takes
				// the error path.
				try {
					if (type > 0) {
						response = BaseNetwork.syncPost(UrlUtils.getMyPostsDetailsUrl(), requestData, true);
					} else {
						response = BaseNetwork.syncPost(UrlUtils.getPostsDetailsUrl(), requestData, true);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				return response;
			}

			@Override
			protected void onPostExecute(String response) {
				if (S.isNotEmpty(response)) {
					// A true result from responseFilter is treated as a failed request, so nothing
					// is parsed from that response.
					if (responseFilter(response)) {
						onError();
					} else {
						// The empty anonymous subclass keeps the generic type
						// ArrayList<PostsDetail> available for GsonUtil to deserialize against.
						ArrayList<PostsDetail> list = new GsonUtil<ArrayList<PostsDetail>>() {
						}.deal(response);
						if (S.isNotEmpty(list)) {
							for (PostsDetail postsDetail : list) {
								// Image info must be built before the data reaches the adapter,
								// because convert hands item.imageInfoList to the pager adapter.
								postsDetail.initImageInfoList();
							}
						}
						onResponse(list);
					}
				} else {
					onError();
				}
			}

			// A failed refresh only stops the spinner and keeps the current list. isNewRefresh
			// is cleared in that case so a later load-more appends.
			private void onError() {
				swipeRefreshLayout.setRefreshing(false);
				if (!isNewRefresh) {
					adapter.loadMoreFail();
				} else {
					isNewRefresh = false;
				}
			}

			// For load-more, a non-empty page is appended and the footer resets, while an empty or
			// null page ends loading for good. For a refresh, the whole list is replaced, and when
			// load-more is enabled it is turned off if the new rows do not fill the screen, so one
			// short page does not trigger more loads.
			private void onResponse(ArrayList<PostsDetail> list) {
				swipeRefreshLayout.setRefreshing(false);
				if (!isNewRefresh) {
					if (S.isNotEmpty(list)) {
						adapter.addData(list);
						adapter.loadMoreComplete();
					} else {
						adapter.loadMoreEnd();
					}
				} else {
					isNewRefresh = false;
					adapter.setNewData(list);
					if (adapter.isLoadMoreEnable()) {
						adapter.disableLoadMoreIfNotFullPage();
					}
				}

			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onLoadMoreRequested() {
		// Anchors the next page on the last loaded post. With an empty list the index is -1 and no
		// request is sent.
		int index = adapter.getData().size() - 1;
		if (index >= 0) {
			PostsDetail bean = adapter.getData().get(index);
			initNet(bean.getUuid());
		}
	}

	@Override
	protected void destroyViewAndThing() {
		// Undoes the registration made in createView.
		LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(localReceiver);
	}

	@SuppressLint("StaticFieldLeak")
	private class MyAdapter extends BaseQuickAdapter<PostsDetail, BaseViewHolder> implements View.OnClickListener {
		/**
		 * Screen width in pixels, measured once when the adapter is built; every pager is this
		 * wide.
		 */
		private int width;

		public MyAdapter() {
			super(R.layout.item_posts_info_list);
			width = S.getScreenWidth(requireActivity());
		}

		@Override
		@SuppressLint("SetTextI18n")
		protected void convert(final BaseViewHolder helper, PostsDetail item) {

			final ViewPager viewPager = helper.getView(R.id.viewPager);
			// Without a usable aspect ratio, the pager gets a fixed 3:5 shape, so a width of 1080
			// gives a height of 1800.
			if (item.getRateHeight() == 0 || item.getRateWidth() == 0) {
				viewPager.getLayoutParams().width = width;
				viewPager.getLayoutParams().height = width * 5 / 3;
			} else {
				// The width-to-height ratio is clamped to the range 0.6 to 2. For example, a 3:4
				// image gives 0.75 and a height of 1440 at width 1080, a 4:1 image clamps to 2 and
				// gives 540, and a 1:3 image clamps to 0.6 and gives 1800.
				float rate_oc_pre = (float) item.getRateWidth() / item.getRateHeight();
				float rate_oc = Math.min(rate_oc_pre, 2f);
				rate_oc = Math.max(rate_oc, 0.6f);
				viewPager.getLayoutParams().width = width;
				viewPager.getLayoutParams().height = (int) (width / rate_oc);
			}
			viewPager.setAdapter(new PostsPicViewPagerAdapter(FragmentPostsInfoList.this, item.imageInfoList));
			// The page counter appears only for two or more images. With one image or none, the
			// tag and listener are cleared so a recycled pager does not keep the old row's
			// counter.
			if (Objects.requireNonNull(viewPager.getAdapter()).getCount() <= 1) {
				helper.setVisible(R.id.pageCount, false);
				viewPager.setTag(null);
				viewPager.setOnPageChangeListener(null);
			} else {
				helper.setVisible(R.id.pageCount, true);
				TextView textView = helper.getView(R.id.pageCount);
				setPageCountText(viewPager, textView);
				// The label is stored as a tag so the listener always reads the label tied to this
				// pager, even after the holder is rebound.
				viewPager.setTag(textView);
				viewPager.setOnPageChangeListener(new OnPageChangeListener2(viewPager) {
					@Override
					public void onPageSelected(int position) {
						TextView textView = (TextView) getViewPager().getTag();
						setPageCountText(getViewPager(), textView);
					}
				});
			}

			ImageView headIcon = helper.getView(R.id.headIcon);
			Glide.with(FragmentPostsInfoList.this).load(item.getPic()).error(R.drawable.placeholder_head).into(headIcon);
			// The post and its holder travel as tags so the shared onClick can find both without
			// knowing the position.
			headIcon.setTag(R.id.TAG_DATA, item);
			headIcon.setTag(R.id.TAG_VIEW_HOLDER, helper);
			headIcon.setOnClickListener(this);

			helper.setText(R.id.nickName, item.getNickName());
			// The follow button is hidden on posts whose ifAuthor is 1; otherwise its text, color
			// and background reflect ifFollow.
			if (item.getIfAuthor() != 1) {
				helper.setVisible(R.id.follow, true);
				if (item.getIfFollow() == 1) {
					helper.setText(R.id.follow, "已关注");
					helper.setTextColor(R.id.follow, Color.GRAY);
					helper.setBackgroundRes(R.id.follow, R.drawable.selector_posts_msg_bg);
				} else {
					helper.setText(R.id.follow, "+ 关注");
					helper.setTextColor(R.id.follow, Color.WHITE);
					helper.setBackgroundRes(R.id.follow, R.drawable.selector_order_but);
				}
				helper.getView(R.id.follow).setTag(R.id.TAG_DATA, item);
				helper.getView(R.id.follow).setTag(R.id.TAG_VIEW_HOLDER, helper);
				helper.getView(R.id.follow).setOnClickListener(this);
			} else {
				helper.setVisible(R.id.follow, false);
			}

			helper.setText(R.id.title, item.getTitle());

			// With setGone, true shows the view and false removes it from layout, so an empty
			// topic takes up no space.
			if (S.isNotEmpty(item.getTopicTitle())) {
				helper.setGone(R.id.theme, true);
				helper.setText(R.id.theme, "#" + item.getTopicTitle() + "#");
				helper.getView(R.id.theme).setTag(R.id.TAG_DATA, item);
				helper.getView(R.id.theme).setOnClickListener(this);
			} else {
				helper.setGone(R.id.theme, false);
			}

			helper.setText(R.id.content, item.getContent());
			if (S.isNotEmpty(item.getAddress())) {
				helper.setGone(R.id.locationView, true);
				helper.setText(R.id.address, item.getAddress());
			} else {
				helper.setGone(R.id.locationView, false);
			}

			// createTime is used as epoch milliseconds for Date and formatted to the minute.
			helper.setText(R.id.time, "发布于 " + S.getTimeString(new Date(item.getCreateTime()), "yyyy-MM-dd HH:mm"));

			// Praise history is rebuilt on every bind, and tapping it opens the full praise list
			// for this post.
			if (S.isNotEmpty(item.getPraiseList())) {
				LinearLayout msgLayout = helper.getView(R.id.msgBody);
				initMsgUI(msgLayout, item.getPraiseList());
				helper.setGone(R.id.msgView, true);
				helper.getView(R.id.msgView).setTag(R.id.TAG_DATA, item);
				helper.getView(R.id.msgView).setOnClickListener(this);
			} else {
				helper.setGone(R.id.msgView, false);
			}

			if (S.isNotEmpty(item.getDiscussList())) {
				initCommentUI(item, helper.getView(R.id.commentView), item.getDiscussList());
				helper.setGone(R.id.commentView, true);
			} else {
				helper.setGone(R.id.commentView, false);
			}

			ImageView zanIcon = helper.getView(R.id.zanIcon);

			// An ifPraise of exactly 1 shows the red praised icon; any other value shows the plain
			// icon with the filter cleared.
			if (item.getIfPraise() == 1) {
				helper.setImageResource(R.id.zanIcon, R.mipmap.zan_pass);
				zanIcon.setColorFilter(Color.RED);
			} else {
				helper.setImageResource(R.id.zanIcon, R.mipmap.zan);
				zanIcon.clearColorFilter();
			}
			TextView zanTextView = helper.getView(R.id.zanCount);
			zanTextView.setText("" + item.getPraiseNum());
			helper.getView(R.id.zanClick).setTag(R.id.TAG_DATA, item);
			helper.getView(R.id.zanClick).setTag(R.id.TAG_VIEW_HOLDER, helper);
			helper.getView(R.id.zanClick).setOnClickListener(this);

			helper.setText(R.id.commentCount, "" + item.getDiscussNum());

			ImageView saveIcon = helper.getView(R.id.saveIcon);

			if (item.getIfCollect() == 1) {
				saveIcon.setImageResource(R.drawable.img_stars_yellow);
				saveIcon.clearColorFilter();
			} else {
				saveIcon.setImageResource(R.drawable.img_stars);
				saveIcon.setColorFilter(Color.GRAY);
			}
			helper.setText(R.id.saveCount, "" + item.getCollectNum());
			helper.getView(R.id.saveClick).setTag(R.id.TAG_DATA, item);
			helper.getView(R.id.saveClick).setTag(R.id.TAG_VIEW_HOLDER, helper);
			helper.getView(R.id.saveClick).setOnClickListener(this);

			// key_view_tag_01 tells openAllCommentClick whether to show all comments: the comment
			// button passes true, while the input field below passes false.
			helper.getView(R.id.commentClick).setTag(R.id.key_view_tag_01, true);
			helper.getView(R.id.commentClick).setTag(R.id.key_view_tag_02, item);
			helper.getView(R.id.commentClick).setOnClickListener(openAllCommentClick);

			helper.getView(R.id.shareClick).setTag(R.id.key_view_tag_01, item);
			helper.getView(R.id.shareClick).setOnClickListener(shareClick);

			helper.getView(R.id.commentInput).setTag(R.id.key_view_tag_01, false);
			helper.getView(R.id.commentInput).setTag(R.id.key_view_tag_02, item);
			helper.getView(R.id.commentInput).setOnClickListener(openAllCommentClick);
		}

		@SuppressLint("SetTextI18n")
		private void initCommentUI(PostsDetail postsDetail, LinearLayout commentL, List<PostsDetail.DiscussDetails> list) {
			commentL.removeAllViews();
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			for (PostsDetail.DiscussDetails details : list) {

				View item = LayoutInflater.from(mContext).inflate(R.layout.item_comment_list_for_posts, null);
				ImageView headIconComment = item.findViewById(R.id.headIconComment);
				Glide.with(FragmentPostsInfoList.this).load(details.getPicture())
						.error(R.drawable.placeholder_head).into(headIconComment);
				headIconComment.setTag(R.id.TAG_DATA, details);
				headIconComment.setOnClickListener(headClick);

				TextView nickNameComment = item.findViewById(R.id.nickNameComment);
				nickNameComment.setText(details.getNickName());
				TextView contentComment = item.findViewById(R.id.contentComment);
				contentComment.setText(details.getDiscussContent());

				TextView zanCountComment = item.findViewById(R.id.zanCountComment);
				// A zero praise count shows an empty label rather than "0".
				if (details.getDiscussPraiseNum() == 0) {
					zanCountComment.setText("");
				} else {
					zanCountComment.setText("" + details.getDiscussPraiseNum());
				}

				ImageView zanComment = item.findViewById(R.id.zanComment);

				if (details.getIfPraise() == 1) {
					zanComment.setImageResource(R.mipmap.zan_pass);
					zanComment.setColorFilter(Color.RED);
				} else {
					zanComment.setImageResource(R.mipmap.zan);
					zanComment.clearColorFilter();
				}

				// The comment's data, icon and count label are stored on the icon itself, so
				// zanCommentClick can update the right views without a lookup.
				zanComment.setTag(R.id.key_view_tag_01, details);
				zanComment.setTag(R.id.key_view_tag_02, zanComment);
				zanComment.setTag(R.id.key_view_tag_03, zanCountComment);
				zanComment.setOnClickListener(zanCommentClick);

				// A row with a comment in key_view_tag_03 makes openAllCommentClick treat the tap
				// as a reply to that comment.
				item.setTag(R.id.key_view_tag_01, false);
				item.setTag(R.id.key_view_tag_02, postsDetail);
				item.setTag(R.id.key_view_tag_03, details);
				item.setOnClickListener(openAllCommentClick);

				LinearLayout replyLayout = item.findViewById(R.id.replyView);
				if (S.isNotEmpty(details.getReplayList())) {
					replyLayout.setVisibility(View.VISIBLE);
					PostsCommentActivity.initReplyUI(replyLayout, details.getReplayList());
				} else {
					replyLayout.setVisibility(View.GONE);
				}

				commentL.addView(item, layoutParams);
			}

			// The footer link appears only when the post has more than 3 comments in total,
			// whatever the number of rows shown; it opens the full list like the comment button
			// does.
			if (postsDetail.getDiscussNum() > 3) {
				TextView textView = new TextView(mContext);

				textView.setText(String.format("查看全部%s条评论", postsDetail.getDiscussNum()));
				textView.setPadding(40, 40, 40, 40);
				textView.setGravity(Gravity.CENTER);
				textView.setSingleLine(true);
				textView.setTextColor(Color.parseColor("#6666ff"));
				textView.setTag(R.id.key_view_tag_01, true);
				textView.setTag(R.id.key_view_tag_02, postsDetail);
				textView.setOnClickListener(openAllCommentClick);
				commentL.addView(textView, layoutParams);

			}
		}

		/**
		 * Opens the comment screen. A reply is allowed only when ifAuthor is 1; for a reply, the
		 * comment's uuid and nickname are passed, and for a plain comment both are null.
		 */
		private View.OnClickListener openAllCommentClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (status != 1) {
					BaseToast.showToast("未通过审核，暂不可评论");
					return;
				}
				boolean showMore = (boolean) v.getTag(R.id.key_view_tag_01);
				PostsDetail item = (PostsDetail) v.getTag(R.id.key_view_tag_02);
				PostsDetail.DiscussDetails replyDiscuss = (PostsDetail.DiscussDetails) v.getTag(R.id.key_view_tag_03);
				if (replyDiscuss != null) {
					if (item.getIfAuthor() != 1) {
						BaseToast.showToast("只有帖子发布者可以回复评论哦");
						return;
					}
				}
				PostsCommentActivity.startActivity(requireActivity(), item.getUuid(), showMore,
						item.getIfAuthor() == 1,
						replyDiscuss == null ? null : replyDiscuss.getDiscussUuid(),
						replyDiscuss == null ? null : replyDiscuss.getNickName());
			}
		};

		/**
		 * Requests a share link for the post stored in key_view_tag_01, then opens the share
		 * dialog.
		 */
		private View.OnClickListener shareClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (status != 1) {
					BaseToast.showToast("未通过审核，暂不可分享");
					return;
				}
				PostsDetail postsDetail = (PostsDetail) v.getTag(R.id.key_view_tag_01);
				doShare(postsDetail);
			}
		};

		/**
		 * The actual request and UI update are handled by PostsCommentActivity.doCommentZan, using
		 * the views stored on the tapped icon.
		 */
		private View.OnClickListener zanCommentClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (status != 1) {
					BaseToast.showToast("未通过审核，暂不可点赞");
					return;
				}
				PostsDetail.DiscussDetails details = (PostsDetail.DiscussDetails) v.getTag(R.id.key_view_tag_01);
				ImageView zanComment = (ImageView) v.getTag(R.id.key_view_tag_02);
				TextView zanCountComment = (TextView) v.getTag(R.id.key_view_tag_03);

				PostsCommentActivity.doCommentZan((BaseActivity) requireActivity(), details,
						zanComment, zanCountComment);
			}
		};

		/**
		 * Opens the comment author's page, using the comment stored in TAG_DATA rather than the
		 * post.
		 */
		private View.OnClickListener headClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PostsDetail.DiscussDetails tag = (PostsDetail.DiscussDetails) v.getTag(R.id.TAG_DATA);
				UserPostsCenterActivity.startActivity(mContext,
						tag.getCustomerUuid(),
						tag.getNickName(),
						tag.getPicture());
			}
		};

		/**
		 * The counter is one-based and capped at the page total: current item 0 of 4 pages reads
		 * "1/4", and a pager with no adapter reads "0/0".
		 */
		private void setPageCountText(ViewPager viewPager, TextView textView) {
			int currItem = viewPager.getCurrentItem() + 1;
			int total = 0;
			if (viewPager.getAdapter() != null) {
				total = viewPager.getAdapter().getCount();
			}
			currItem = Math.min(currItem, total);
			String info = currItem + "/" + total;
			textView.setText(info);
		}

		/**
		 * One line per praise: the nickname in dark gray, the relative praise time, then a fixed
		 * suffix. The first line has no top margin, and each later line has a 20-pixel top margin.
		 */
		private void initMsgUI(LinearLayout msgLayout, List<PostsDetail.PraiseDetails> list) {
			msgLayout.removeAllViews();
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = 20;

			int color = Color.parseColor("#444444");
			for (PostsDetail.PraiseDetails bean : list) {
				TextView textView = new TextView(mContext);
				SpannableString ss = new SpannableString(bean.getNickName());
				ForegroundColorSpan span = new ForegroundColorSpan(color);
				// The color span covers only the nickname; the rest of the text uses the gray text
				// color.
				ss.setSpan(span, 0, bean.getNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.append(ss);
				textView.append("  ");
				textView.append(BaseTimes.friendly_time(bean.getPraiseTime()));
				textView.append("赞了该帖子");
				textView.setTextSize(12);
				textView.setTextColor(Color.GRAY);
				if (msgLayout.getChildCount() == 0) {
					msgLayout.addView(textView, layoutParams);
				} else {
					msgLayout.addView(textView, lp);
				}
			}
		}

		/**
		 * Reads the post and holder tags first; both are set by convert on every view that uses
		 * this listener.
		 */
		@Override
		public void onClick(View v) {
			PostsDetail item = (PostsDetail) v.getTag(R.id.TAG_DATA);
			BaseViewHolder helper = (BaseViewHolder) v.getTag(R.id.TAG_VIEW_HOLDER);
			switch (v.getId()) {
				case R.id.headIcon:
					UserPostsCenterActivity.startActivity(mContext, item.getCustomerUuid(),
							item.getNickName(), item.getPic());
					break;
				case R.id.theme:
					PostsListByThemeActivity.startActivity(mContext,
							item.getTopicUuid(),
							item.getTopicTitle());
					break;
				case R.id.msgView:
					PostsPraiseHistoryActivity.startActivity(mContext, item.getUuid());
					break;
				case R.id.zanClick:
					// The status check runs before the bounce animation, so a blocked tap gives no
					// visual feedback besides the toast.
					if (status != 1) {
						BaseToast.showToast("未通过审核，暂不可点赞");
						return;
					}
					ImageView zanIcon = helper.getView(R.id.zanIcon);
					S.largeAndSamllAnimatorSet(zanIcon).start();
					doZan(item, helper);
					break;
				case R.id.saveClick:
					if (status != 1) {
						BaseToast.showToast("未通过审核，暂不可收藏");
						return;
					}
					ImageView saveIcon = helper.getView(R.id.saveIcon);
					S.largeAndSamllAnimatorSet(saveIcon).start();
					doSave(item, helper);
					break;
				case R.id.follow:
					doFollow(item, helper);
					break;
			}
		}

		/**
		 * Sends a follow request for the post and, when the reply carries an integer "data",
		 * broadcasts the new follow state for the author so every loaded card by that author
		 * updates through localReceiver.
		 */
		private void doFollow(PostsDetail item, BaseViewHolder helper) {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... voids) {
					MyRequest request = new MyRequest(mContext);
					request.setPostUuid(item.getUuid());

					String requestData = new Gson().toJson(request);
					String response = null;
					try {
						response = BaseNetwork.syncPost(UrlUtils.getAddFollowUrl(), requestData, true);
					} catch (IOException e) {
						e.printStackTrace();
					}

					return response;
				}

				@Override
				protected void onPostExecute(String s) {
					if (S.isNotEmpty(s)) {
						if (responseFilter(s)) {
							return;
						}
						try {
							JSONObject jo = new JSONObject(s);
							// A reply without an integer "data" field throws JSONException and
							// ends in the empty onError, leaving the button unchanged.
							onResponse(jo.getInt("data"));
						} catch (JSONException e) {
							e.printStackTrace();
							onError();
						}
					} else {
						onError();
					}
				}

				private void onResponse(Integer data) {
					if (data != null) {
						UserPostsCenterFragment.syncUserFollowStatus(mContext, item.getCustomerUuid(), data);
					}
				}

				private void onError() {
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		/**
		 * Sends a praise request and uses the server's returned state instead of flipping the icon
		 * locally, so the icon never shows a state the server did not confirm.
		 */
		private void doZan(PostsDetail item, BaseViewHolder helper) {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... voids) {
					MyRequest request = new MyRequest(mContext);
					request.setPostUuid(item.getUuid());

					String requestData = new Gson().toJson(request);
					String response = null;
					try {
						response = BaseNetwork.syncPost(UrlUtils.getAddPraiseUrl(), requestData, true);
					} catch (IOException e) {
						e.printStackTrace();
					}

					return response;
				}

				@Override
				protected void onPostExecute(String s) {
					if (S.isNotEmpty(s)) {
						if (responseFilter(s)) {
							return;
						}
						try {
							JSONObject jo = new JSONObject(s);
							onResponse(jo.getInt("data"));
						} catch (JSONException e) {
							e.printStackTrace();
							onError();
						}
					} else {
						onError();
					}
				}

				@SuppressLint("SetTextI18n")
				private void onResponse(Integer data) {
					if (data != null) {
						item.setIfPraise(data);
						// A returned 1 adds one to the count and any other value subtracts one, so
						// 5 becomes 6 when praised and 4 when unpraised.
						item.setPraiseNum(item.getPraiseNum() + (data == 1 ? 1 : -1));
						// The model is always updated, but the views change only if the holder
						// still shows this post; a recycled holder now shows another post and
						// picks up the new values at its next bind.
						if (helper.getView(R.id.zanClick).getTag(R.id.TAG_DATA) != item) {
							return;
						}
						TextView zanCount = helper.getView(R.id.zanCount);
						ImageView zanIcon = helper.getView(R.id.zanIcon);
						if (data == 1) {
							zanIcon.setImageResource(R.mipmap.zan_pass);
							zanIcon.setColorFilter(Color.RED);
						} else {
							zanIcon.setImageResource(R.mipmap.zan);
							zanIcon.clearColorFilter();
						}
						zanCount.setText("" + item.getPraiseNum());
					}
				}

				private void onError() {
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		/**
		 * Same flow as doZan, applied to the collect flag and count with the star icon.
		 */
		private void doSave(PostsDetail item, BaseViewHolder helper) {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... voids) {
					MyRequest request = new MyRequest(mContext);
					request.setPostUuid(item.getUuid());

					String requestData = new Gson().toJson(request);
					String response = null;
					try {
						response = BaseNetwork.syncPost(UrlUtils.getAddCollectUrl(), requestData, true);
					} catch (IOException e) {
						e.printStackTrace();
					}

					return response;
				}

				@Override
				protected void onPostExecute(String s) {
					if (S.isNotEmpty(s)) {
						if (responseFilter(s)) {
							return;
						}
						try {
							JSONObject jo = new JSONObject(s);
							onResponse(jo.getInt("data"));
						} catch (JSONException e) {
							e.printStackTrace();
							onError();
						}
					} else {
						onError();
					}
				}

				@SuppressLint("SetTextI18n")
				private void onResponse(Integer data) {
					if (data != null) {
						item.setIfCollect(data);
						// A returned 1 adds one collect and any other value removes one, for
						// example 10 becomes 11 or 9.
						item.setCollectNum(item.getCollectNum() + (data == 1 ? 1 : -1));
						if (helper.getView(R.id.saveClick).getTag(R.id.TAG_DATA) != item) {
							return;
						}
						TextView saveCount = helper.getView(R.id.saveCount);
						ImageView saveIcon = helper.getView(R.id.saveIcon);
						if (data == 1) {
							saveIcon.setImageResource(R.drawable.img_stars_yellow);
							saveIcon.clearColorFilter();
						} else {
							saveIcon.setImageResource(R.drawable.img_stars);
							saveIcon.setColorFilter(Color.GRAY);
						}
						saveCount.setText("" + item.getCollectNum());
					}
				}

				private void onError() {
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		/**
		 * Shows a loading dialog, asks the server for a share path, and opens the share dialog
		 * only when a non-empty path comes back.
		 */
		private void doShare(PostsDetail item) {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected void onPreExecute() {
					showLoadingDialog();
				}

				@Override
				protected String doInBackground(Void... voids) {

					MyRequest request = new MyRequest(mContext);
					request.setPostUuid(item.getUuid());

					String requestData = new Gson().toJson(request);
					String response = null;
					try {
						response = BaseNetwork.syncPost(UrlUtils.getSharePostUrl(), requestData, true);
					} catch (IOException e) {
						e.printStackTrace();
					}

					return response;
				}

				@Override
				protected void onPostExecute(String s) {
					// The dialog is dismissed before any branch, so it closes on success, on a
					// filtered response and on failure alike.
					dismissLoadingDialog();
					if (S.isNotEmpty(s)) {
						if (responseFilter(s)) {
							return;
						}
						try {
							JSONObject jo = new JSONObject(s);
							onResponse(jo.getString("data"));
						} catch (JSONException e) {
							e.printStackTrace();
							onError();
						}
					} else {
						onError();
					}
				}

				@SuppressLint("SetTextI18n")
				private void onResponse(String data) {
					if (S.isNotEmpty(data)) {
						// The returned "data" string is turned into a full URL by
						// UrlUtils.getImageUrl, and the title, author picture and content of the
						// post go with it.
						String shareUrl = UrlUtils.getImageUrl(data);
						L.e(shareUrl);
						share(shareUrl, item.getTitle(), item.getPic(), item.getContent());
					}
				}

				private void onError() {
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Applies a follow change made anywhere in the app to every loaded post by the same author.
	 * The customerUuid and ifFollow extras are read from the intent.
	 */
	private BroadcastReceiver localReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (adapter != null) {
				String customerUuid = intent.getStringExtra("customerUuid");
				// A missing ifFollow extra reads as 0, which shows the not-followed style.
				int ifFollow = intent.getIntExtra("ifFollow", 0);

				for (int i = 0; i < adapter.getData().size(); i++) {
					PostsDetail item = adapter.getData().get(i);
					if (customerUuid.equals(item.getCustomerUuid())) {
						item.setIfFollow(ifFollow);

						// The holder is null for rows that are off screen; their model is already
						// updated, so convert shows the new state when they are bound again.
						BaseViewHolder helper = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
						if (helper != null) {
							if (item.getIfFollow() == 1) {
								helper.setText(R.id.follow, "已关注");
								helper.setTextColor(R.id.follow, Color.GRAY);
								helper.setBackgroundRes(R.id.follow, R.drawable.selector_posts_msg_bg);
							} else {
								helper.setText(R.id.follow, "+ 关注");
								helper.setTextColor(R.id.follow, Color.WHITE);
								helper.setBackgroundRes(R.id.follow, R.drawable.selector_order_but);
							}
						}
					}
				}
			}
		}
	};

	/**
	 * The share result callbacks do nothing; the dialog gets this fragment only to meet the
	 * ShareInterface contract.
	 */
	@Override
	public void shareCancel(int platform_id, String platform_name) {

	}

	@Override
	public void shareError(int platform_id, String platform_name) {

	}

	@Override
	public void shareSuccess(int platform_id, String platform_name) {

	}

	/**
	 * Packs the share URL, title, image and content into a ShareEntity and shows the dialog on the
	 * host activity.
	 */
	private void share(String shareUrl, String title, String pic, String content) {
		ShareEntity shareEntity = new ShareEntity();
		shareEntity.shareUrl = shareUrl;
		shareEntity.title = title;
		shareEntity.imgUrl = pic;
		shareEntity.brief = content;
		new ShareDialog(requireActivity(), shareEntity, this).show();
	}
}
