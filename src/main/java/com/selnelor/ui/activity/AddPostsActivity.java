/*
 * Builds a post from up to nine images, a title, content, a topic, an optional location and a list
 * of followers to mention. The post is either new, started with a preset topic, restored from a
 * saved draft, or an edit of an existing PostsDetail. The image grid is a RecyclerView whose list
 * ends with the shared FLAG_ADD_IMAGE_INFO placeholder while fewer than nine images are held;
 * picking and editing images go out to EditImageActivity and come back through onActivityResult.
 * On submit, doSubmit checks the fields, uploadPic uploads local images one after another, and
 * nextNet sends the post JSON with the returned paths. Leaving a new post that has input offers to
 * store a JSON draft in PrefManager, tied to the user's phone, which tryLoadLocalData restores on
 * the next opening.
 */
package com.selnelor.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnelor.MyApp;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.FollowItem;
import com.selnelor.entity.ImageTag;
import com.selnelor.entity.MyRequest;
import com.selnelor.entity.PostsDetail;
import com.selnelor.entity.PostsLocalSave;
import com.selnelor.entity.TabType;
import com.selnelor.entity.TypeTheme;
import com.selnelor.entity.request.PostsAddRequest;
import com.selnelor.manager.BDLocationManager;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.OkDialog;
import com.selnelor.ui.fragment.OkDialogIOS;
import com.selnelor.utils.PrefManager;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.widget.TagLayout;
import com.selnelor.wmchat.util.L;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 发帖
 */

public class AddPostsActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener, BDLocationManager.OnReceiveLocationListener {

	/**
	 * Request codes for startActivityForResult. REQUEST_CODE_SELECT_THEME, REQUEST_CAMERA and
	 * REQUEST_CODE_PICK_IMAGE are also reused as permission request codes, and
	 * onRequestPermissionsResult dispatches on them.
	 */
	private static final int REQUEST_CODE_SELECT_THEME = 1;
	private static final int REQUEST_CODE_SELECT_IMAGE = 4;
	private static final int REQUEST_CODE_PICK_IMAGE = 3;
	private static final int REQUEST_CAMERA = 2;
	/**
	 * Maximum images per post. The adapter holds at most this many entries; the add placeholder
	 * takes one of them only while fewer images are present.
	 */
	private static final int MAX_IMAGE_SIZE = 9;
	private static final int REQUEST_CODE_EDIT_IMAGE_APPEND = 6;
	private static final int REQUEST_CODE_EDIT_IMAGE = 5;
	/**
	 * Sentinel for the add-image cell, compared with equals. It is kept as the last adapter entry
	 * while there is room, and it is filtered out before upload, before editing and in the image
	 * checks.
	 */
	private static final EditImageActivity.ImageInfo FLAG_ADD_IMAGE_INFO = new EditImageActivity.ImageInfo();
	private static final int REQUEST_CODE_SELECT_AT = 7;
	private RecyclerView recyclerView;
	private MyAdapter adapter;
	/**
	 * Topic of the post. doSubmit refuses to post while it is empty, and selecting a category tag
	 * clears it.
	 */
	private String topicUuid;
	/**
	 * Camera output file. onSaveInstanceState keeps its path so the REQUEST_CAMERA result can
	 * still find the photo after the activity is recreated.
	 */
	private File photoFile;
	private TagLayout tagLayout;
	/**
	 * Latitude and longitude, where null means no location. They are set by onReceiveLocation, a
	 * draft or detail, and reset by the address clear button.
	 */
	private Double lat;
	private Double lng;
	/**
	 * Post being edited. When non-null, initUi fills the form from it, nextNet sends its uuid, and
	 * back() skips the draft prompt.
	 */
	private PostsDetail detail;
	/**
	 * Followers to mention, set from SelectAtActivity or a draft. nextNet sends their customer
	 * uuids with the post.
	 */
	private ArrayList<FollowItem> atList;
	/**
	 * Created lazily and reused for every progress message in this screen.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Opens a blank form; initUi may then restore a saved draft.
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, AddPostsActivity.class);
		context.startActivity(intent);
	}

	public static void startActivity(Context context, PostsDetail detail) {
		Intent intent = new Intent(context, AddPostsActivity.class);
		intent.putExtra("detail", detail);
		context.startActivity(intent);
	}

	/**
	 * The preset topic is applied only when both topicName and topicUuid are non-empty; otherwise
	 * initUi falls back to the draft.
	 */
	public static void startActivity(Context context, String topicUuid, String topicName) {
		Intent intent = new Intent(context, AddPostsActivity.class);
		intent.putExtra("topicUuid", topicUuid);
		intent.putExtra("topicName", topicName);
		context.startActivity(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the camera file path is saved, so that the REQUEST_CAMERA branch of
		// onActivityResult can read the captured photo.
		if (photoFile != null) {
			outState.putString("photoFile", photoFile.getAbsolutePath());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
			// Restores the path written by onSaveInstanceState.
			photoFile = new File(savedInstanceState.getString("photoFile"));
		}
		// initUi branches on this field to choose between edit mode, a preset topic and a draft.
		detail = (PostsDetail) getIntent().getSerializableExtra("detail");
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		View view = initTitleBar();
		setTitleView(view);
		showContentView(R.layout.activity_add_posts, this);
	}

	/**
	 * Reuses one dialog. Later calls only change the message and cancelability, so the per-image
	 * text from uploadPic replaces the previous text on the same dialog.
	 */
	public void showProgressDialog(String msg, boolean cancleable) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
			if (progressDialog.getWindow() != null) {
				progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
		}
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(cancleable);
		progressDialog.show();
	}

	/**
	 * Does nothing when no dialog has been created yet.
	 */
	public void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void configBar() {
		whiteStatus();
		mImmersionBar.keyboardEnable(false, 35);
	}

	private View initTitleBar() {
		View view = View.inflate(mContext, R.layout.view_title_bar_common, null);
		ImageView backArrow = (ImageView) view.findViewById(R.id.page_back_arrow);
		TextView tvRightText = (TextView) view.findViewById(R.id.tv_right_text);
		TextView tvTitleName = (TextView) view.findViewById(R.id.tv_title_name);
		tvRightText.setVisibility(View.INVISIBLE);
		tvTitleName.setText("发布作品");
		// The arrow calls back(), so the draft prompt also applies when leaving through the title
		// bar.
		backArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		return view;
	}

	@Override
	public void initUi() {
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		adapter = new MyAdapter();
		recyclerView.setAdapter(adapter);
		// Starting with only the placeholder gives an empty form a single add cell.
		adapter.addData(FLAG_ADD_IMAGE_INFO);

		tagLayout = (TagLayout) findViewById(R.id.tagLayout);
		tagLayout.setTagBgRes(R.drawable.selector_goods_tag_bg);
		tagLayout.setTagBgResSelected(R.drawable.selector_goods_tag_bg_selected);
		tagLayout.setTagTextColorSelected(Color.WHITE);
		tagLayout.setTagGravity(Gravity.START);
		tagLayout.setTagMargin(30);
		tagLayout.setTagPaddingTopAndBottom(10);
		tagLayout.setTagPaddingLeftAndRight(20);
		tagLayout.setTagTextSize(13f);
		tagLayout.setTagTextColor(Color.parseColor("#444444"));
		tagLayout.setOnTagSelectedListener(new TagLayout.OnTagSelectedListener() {
			@Override
			public void onTagSelected(@Nullable TagLayout.Tag selected, int index) {
				// Topics belong to a category, since the topic picker receives the selected tag's
				// typeUuid. Choosing a category therefore drops the previous topic and its title.
				if (selected != null) {
					topicUuid = null;
					S.setText(AddPostsActivity.this, R.id.typeTitle, "");
				}
			}
		});
		tagLayout.setOnTagClickListener(new TagLayout.OnTagClickListener() {
			@Override
			public void onTagClick(TextView view, TagLayout.Tag tag) {
				tagLayout.select(tag);
			}
		});

		// The clear icon is visible only while the address text is non-empty; the watcher below
		// keeps this in step.
		final ImageView addressClear = (ImageView) findViewById(R.id.addressClear);
		addressClear.setVisibility(View.GONE);
		addressClear.setOnClickListener(this);

		final TextView address = (TextView) findViewById(R.id.address);
		address.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					addressClear.setVisibility(View.GONE);
				} else {
					addressClear.setVisibility(View.VISIBLE);
				}
			}
		});
		findViewById(R.id.atView).setOnClickListener(this);
		findViewById(R.id.addressView).setOnClickListener(this);
		findViewById(R.id.typeView).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		if (detail != null) {
			detail.initImageInfoList();
			if (S.isNotEmpty(detail.imageInfoList)) {
				// Edit mode copies at most nine images and appends the placeholder only if there
				// is room. For example, 4 images become 5 entries, while 12 images become 9
				// entries with no placeholder.
				int imageSize = Math.min(detail.imageInfoList.size(), MAX_IMAGE_SIZE);
				List<EditImageActivity.ImageInfo> list = new ArrayList<>(imageSize);
				for (int i = 0; i < imageSize; ++i) {
					list.add(detail.imageInfoList.get(i));
				}
				if (list.size() < MAX_IMAGE_SIZE) {
					list.add(FLAG_ADD_IMAGE_INFO);
				}
				adapter.setNewData(list);
			}
			S.setText(this, R.id.titleInput, detail.getTitle());
			S.setText(this, R.id.contentInput, detail.getContent());
			topicUuid = detail.getTopicUuid();
			S.setText(this, R.id.typeTitle, detail.getTopicTitle());
			lat = detail.getLatitude();
			lng = detail.getLongitude();
			// The address text is shown only when both coordinates exist, matching the check
			// lat/lng-null-means-no-location.
			if (lat != null && lng != null) {
				S.setText(this, R.id.address, detail.getAddress());
			}
		} else {
			String topicUuid = getIntent().getStringExtra("topicUuid");
			String topicName = getIntent().getStringExtra("topicName");
			if (S.isNotEmpty(topicName)) {
				if (S.isNotEmpty(topicUuid)) {
					this.topicUuid = topicUuid;
					S.setText(this, R.id.typeTitle, topicName);
				} else {
					tryLoadLocalData();
				}
			} else {
				tryLoadLocalData();
			}
		}

		// Cached tags skip the network request. The first category is auto-selected only while no
		// topic title is shown, which keeps a topic restored above.
		if (S.isNotEmpty(MyApp.app.postsTags)) {
			tagLayout.setTags(MyApp.app.postsTags);
			if (TextUtils.isEmpty(S.getText(this, R.id.typeTitle))) {
				tagLayout.select(0);
			}
		} else {
			initTabNet();
		}

		TextView xieyi = (TextView) findViewById(R.id.xieyi);
		xieyi.setText(S.getSearchText("请认真阅读《发帖规范》，帖子若违规会被拒绝发布", "《发帖规范》", "#0000ff"));
		xieyi.setOnClickListener(this);
	}

	/**
	 * Reads the JSON draft and restores it only when its phone equals the current user's phone, so
	 * another account's draft is ignored.
	 */
	private void tryLoadLocalData() {
		String json = PrefManager.getInstance(mContext).getPostsData();
		if (S.isNotEmpty(json)) {
			Type type = new TypeToken<PostsLocalSave>() {
			}.getType();
			Gson gson = new Gson();
			PostsLocalSave item = gson.fromJson(json, type);
			if (item != null) {
				if (PrefManager.getInstance(mContext).getPhone().equals(item.getPhone())) {
					loadData(item);
				}
			}
		}
	}

	/**
	 * Rebuilds the grid from the draft, keeping only entries whose path names a readable local
	 * file. A remote URL fails the isFile check and is dropped as well.
	 */
	private void loadData(PostsLocalSave item) {
		List<EditImageActivity.ImageInfo> list = new ArrayList<>(item.getPicList().size());
		if (S.isNotEmpty(item.getPicList())) {
			for (EditImageActivity.ImageInfo info : item.getPicList()) {
				if (info.picPath == null) continue;
				File file = new File(info.picPath);
				if (file.isFile() && file.canRead()) {
					list.add(info);
				}
			}
		}
		// Adds the placeholder back when below nine, e.g. 3 restored images give 4 entries.
		if (list.size() < MAX_IMAGE_SIZE) {
			list.add(FLAG_ADD_IMAGE_INFO);
		}
		adapter.setNewData(list);
		S.setText(this, R.id.titleInput, item.getTitle());
		S.setText(this, R.id.contentInput, item.getContent());
		topicUuid = item.getTopicUuid();
		S.setText(this, R.id.typeTitle, item.getType());
		lat = item.getLat();
		lng = item.getLng();
		S.setText(this, R.id.address, item.getAddress());
		atList = item.getAtList();
		initAtListText();
	}

	/**
	 * Shows one or two nicknames joined by a comma, and from three on only a count. For example,
	 * [A, B] gives "A,B", while 5 followers give "共5个粉丝". An empty or null list clears the text.
	 */
	private void initAtListText() {
		StringBuilder sb = new StringBuilder();
		if (S.isNotEmpty(atList)) {
			if (atList.size() < 3) {
				sb.append(atList.get(0).getNickName());
				for (int i = 1; i < atList.size(); ++i) {
					sb.append(",");
					sb.append(atList.get(i).getNickName());
				}
			} else {
				sb.append("共");
				sb.append(atList.size());
				sb.append("个粉丝");
			}
		}
		S.setText(this, R.id.at, sb.toString());
	}

	@SuppressLint("StaticFieldLeak")
	private void initTabNet() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... voids) {
				MyRequest request = new MyRequest(mContext);
				Gson gson = new Gson();
				String json = gson.toJson(request);
				String responseJson;
				try {
					responseJson = BaseNetwork.syncPost(UrlUtils.getPostsTypeListUrl(), json, true);
				} catch (IOException e) {
					e.printStackTrace();
					responseJson = null;
				}
				return responseJson;
			}

			@Override
			protected void onPostExecute(String s) {
				if (S.isNotEmpty(s)) {
					if (responseFilter(s)) return;
					GsonUtil<ArrayList<TabType>> util = new GsonUtil<ArrayList<TabType>>() {
					};
					ArrayList<TabType> newsList = util.deal(s);
					onResponse(newsList);
				} else {
					onError();
				}
			}


			// Each tag carries its TabType as obj; the typeView click casts it back to read
			// typeUuid.
			private void onResponse(ArrayList<TabType> newsList) {
				ArrayList<TagLayout.Tag> list = new ArrayList<>();
				if (S.isNotEmpty(newsList)) {
					for (int i = 0; i < newsList.size(); ++i) {
						String name = newsList.get(i).typeName;
						TagLayout.Tag tag = new TagLayout.Tag(name);
						tag.setObj(newsList.get(i));
						list.add(tag);
					}
				}
				// The list is cached in MyApp even when it is empty. Since S.isNotEmpty rejects an
				// empty cache, a later opening fetches again.
				MyApp.app.postsTags = list;
				tagLayout.setTags(list);
				if (TextUtils.isEmpty(S.getText(AddPostsActivity.this, R.id.typeTitle))) {
					tagLayout.select(0);
				}
			}

			private void onError() {

			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Clearing the address also clears the coordinates, so the post is sent without a
			// location.
			case R.id.addressClear:
				TextView address = (TextView) findViewById(R.id.address);
				address.setHint("添加发布地点");
				address.setText("");
				lat = null;
				lng = null;
				break;
			case R.id.typeView:
				// The topic picker needs a category's typeUuid, so it opens only when a tag is
				// selected.
				if (tagLayout.getSelectedTag() == null) {
					BaseToast.showToast("请先选择一个话题分类");
				} else {
					TabType data = (TabType) tagLayout.getSelectedTag().getObj();
					SelectPostsThemeActivity.startActivityForResult(AddPostsActivity.this, data.typeUuid, REQUEST_CODE_SELECT_THEME);
				}
				break;
			case R.id.addressView:
				// Shows a locating hint, then goes through the permission flow to applyLocation.
				// The address is filled later by onReceiveLocation.
				TextView address2 = (TextView) findViewById(R.id.address);
				address2.setText("");
				address2.setHint("正在定位......");
				applyWritePermission();
				break;
			case R.id.atView:
				// Passes the current mention list to the picker; its result replaces atList under
				// REQUEST_CODE_SELECT_AT.
				SelectAtActivity.startActivityForResult(this, atList, REQUEST_CODE_SELECT_AT);
				break;
			case R.id.submit:
				doSubmit();
				break;
			case R.id.xieyi:
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("second_parmas", UrlUtils.getFaTieGuiFan());
				intent.putExtra("title", "发帖规范");
				startActivity(intent);
				break;
		}
	}

	private void doSubmit() {
		// The placeholder counts in the size, so one image gives a size of 2. A size below 2
		// therefore means no image has been added.
		if (adapter.getData().size() < 2) {
			showToast("请至少添加一张图片");
			return;
		}
		if (TextUtils.isEmpty(S.getText(this, R.id.titleInput).trim())) {
			showToast("请输入标题");
			return;
		}
		if (TextUtils.isEmpty(S.getText(this, R.id.contentInput).trim())) {
			showToast("请输入内容");
			return;
		}

		// The checks run in order, and only the first failing one shows its toast.
		if (TextUtils.isEmpty(topicUuid)) {
			showToast("请选择一个话题");
			return;
		}
		showProgressDialog("正在发布", false);
		// Builds the upload list without the placeholder and caps it at nine, e.g. 5 images plus
		// the placeholder yield 5 entries.
		List<EditImageActivity.ImageInfo> list = new ArrayList<>(MAX_IMAGE_SIZE);
		for (int i = 0, max = Math.min(adapter.getData().size(), MAX_IMAGE_SIZE); i < max; ++i) {
			EditImageActivity.ImageInfo info = adapter.getData().get(i);
			if (!FLAG_ADD_IMAGE_INFO.equals(info)) {
				list.add(info);
			}
		}
		uploadPic(0, list);
	}

	/**
	 * Stores the uploaded path in the image entry and in each of its tags as the attached picture.
	 * It also nulls the tag id, update time, customer uuid, fans count and pic before the tags are
	 * sent by getLabelList.
	 */
	private void bindUploadPath(View view, String picPath, int position, List<EditImageActivity.ImageInfo> data) {
		final EditImageActivity.ImageInfo imageInfo = data.get(position);
		imageInfo.picPath = picPath;
		if (S.isNotEmpty(imageInfo.tagList)) {
			for (ImageTag tag : imageInfo.tagList) {
				tag.setId(null);
				tag.setUpdateTime(null);
				tag.setCustomerUuid(null);
				tag.setFansNum(null);
				tag.setPic(null);
				tag.setAttachPicUrl(picPath);
			}
		}
	}

	/**
	 * Uploads images one at a time by recursion: each step waits for the previous response before
	 * calling itself with index + 1. Remote URLs, which are already uploaded when editing a post,
	 * are kept as they are, and missing local files are skipped. Once index reaches the end of the
	 * list, nextNet sends the post. Any upload failure hides the
	 * dialog and ends the chain without posting.
	 */
	@SuppressLint("StaticFieldLeak")
	private void uploadPic(int index, @NonNull List<EditImageActivity.ImageInfo> list) {
		if (index < 0) {
			nextNet(list);
		} else if (index >= list.size()) {
			nextNet(list);
		} else {
			final View view = recyclerView.getChildAt(index);
			// The progress text is 1-based, e.g. the third of five images shows "(3/5)".
			showProgressDialog(String.format("正在上传图片(%s/%s)", index + 1, list.size()), false);
			final String srcPath = list.get(index).picPath;
			if (srcPath.startsWith("http://") || srcPath.startsWith("https://")) {
				bindUploadPath(view, srcPath, index, list);
				uploadPic(index + 1, list);
				return;
			}
			final File sourceFile = new File(srcPath);
			if (TextUtils.isEmpty(srcPath) || !sourceFile.isFile()) {
				uploadPic(index + 1, list);
				return;
			}
			// Compression runs off the main thread. GIF files skip re-encoding and are uploaded as
			// the original file.
			new AsyncTask<Void, Void, File>() {
				@Override
				protected File doInBackground(Void... voids) {
					try {
						L.e("sourceFile=================" + sourceFile.getAbsolutePath());
						String imageType = S.getImageType(sourceFile);
						L.e("getFileType:" + imageType);
						if (!imageType.equals("gif")) {
							File file = S.saveImageFileForUpload(sourceFile);
							if (file != null) {
								return file;
							}
						}
					} catch (Throwable e) {
						// fall back to uploading the original file
					}
					return sourceFile;
				}

				@Override
				protected void onPostExecute(File imgFile) {
					// The phone number here comes from the commonlib PrefManager, while the header
					// below reads the app's own PrefManager.
					MultipartBody multipartBody = new MultipartBody.Builder()
							.setType(MultipartBody.FORM)
							.addFormDataPart("phone", com.selnelor.commonlib.utils.PrefManager.getInstance(mContext).getPhone())
							.addFormDataPart("fileIcon", imgFile.getName(),
									RequestBody.create(MediaType.parse("application/octet-stream"), imgFile))
							.build();
					Request request = new Request.Builder()
							.url(UrlUtils.getPostsImgUploadUrl())
							.post(multipartBody)
							.addHeader("wmhheader", PrefManager.getInstance(mContext).getLocalUUID())
							.build();

					// Derives a client with 120-second timeouts from the shared one. OkHttp's
					// newBuilder leaves the shared client's settings as they are.
					OkHttpClient httpClient = BaseNetwork.getClient()
							.newBuilder()
							.connectTimeout(120, TimeUnit.SECONDS)
							.readTimeout(120, TimeUnit.SECONDS)
							.writeTimeout(120, TimeUnit.SECONDS)
							.build();
					Call call = httpClient.newCall(request);
					call.enqueue(new okhttp3.Callback() {

						// OkHttp calls back on a worker thread, so toasts and dialog changes are
						// posted to the main thread through tagLayout.
						@Override
						public void onFailure(Call call, IOException e) {
							e.printStackTrace();
							tagLayout.post(new Runnable() {
								@Override
								public void run() {
									showToast("发布失败，请稍后重试");
									hideProgressDialog();
								}
							});
						}

						@Override
						public void onResponse(Call call, Response response) throws IOException {
							final String json;
							try {
								// A failure while reading the body takes the same path as a
								// network failure: a toast, then the dialog is hidden.
								json = response.body().string();
							} catch (IOException e) {
								onFailure(call, e);
								return;
							}
							tagLayout.post(new Runnable() {
								@Override
								public void run() {
									L.e(json);
									if (responseFilter(json)) {
										showToast("发布失败，请稍后重试");
										hideProgressDialog();
										return;
									}
									// Parses the stored path from the response, binds it, and
									// continues the recursion with the next index on the main
									// thread.
									GsonUtil<String> util = new GsonUtil<String>() {
									};
									String path = util.deal(json);
									bindUploadPath(view, path, index, list);
									uploadPic(index + 1, list);
								}
							});
						}
					});
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@SuppressLint("StaticFieldLeak")
	private void nextNet(List<EditImageActivity.ImageInfo> list) {
		showProgressDialog("正在发布", false);
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... voids) {
				PostsAddRequest request = new PostsAddRequest(mContext);
				request.setType(0);
				request.setTitle(S.getText(AddPostsActivity.this, R.id.titleInput));
				request.setContent(S.getText(AddPostsActivity.this, R.id.contentInput));
				request.setTopicUuid(topicUuid);
				request.setLatitude(lat);
				request.setLongitude(lng);
				request.setAddress(S.getText(AddPostsActivity.this, R.id.address));
				request.setPicList(getPicListString(list));
				request.setUuid(detail == null ? null : detail.getUuid());
				request.setLabelList(getLabelList(list));
				// A null mention list gives an empty array rather than null.
				String[] callCustomerUuid = new String[atList == null ? 0 : atList.size()];
				for (int i = 0; i < callCustomerUuid.length; ++i) {
					callCustomerUuid[i] = atList.get(i).getCustomerUuid();
				}
				request.setCallCustomerUuid(callCustomerUuid);
				Gson gson = new Gson();
				String json = gson.toJson(request);
				String responseJson;
				try {
					responseJson = BaseNetwork.syncPost(UrlUtils.getAddPostUrl(), json, true);
				} catch (IOException e) {
					e.printStackTrace();
					responseJson = null;
				}
				return responseJson;
			}

			@Override
			protected void onPostExecute(String s) {
				// On success, the stored draft is cleared by saving an empty string, and the
				// screen closes.
				hideProgressDialog();
				if (S.isNotEmpty(s)) {
					if (responseFilter(s)) return;
					doLocalSave(false);
					showToast("已发布");
					finish();
				} else {
					onError();
				}
			}

			private void onError() {
				showToast("发布失败，请稍后重试");
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Merges the tags of all images in order. It returns null rather than an empty list when no
	 * image has tags.
	 */
	private ArrayList<ImageTag> getLabelList(List<EditImageActivity.ImageInfo> data) {
		ArrayList<ImageTag> spuLabelList = null;
		if (S.isNotEmpty(data)) {
			for (int i = 0; i < data.size(); ++i) {
				EditImageActivity.ImageInfo item = data.get(i);
				if (S.isNotEmpty(item.tagList)) {
					if (spuLabelList == null) {
						spuLabelList = new ArrayList<>();
					}
					spuLabelList.addAll(item.tagList);
				}
			}
		}
		return spuLabelList;
	}

	/**
	 * Joins the image paths with commas. Entries after the first are skipped if they are null,
	 * "null" or empty, while the first entry is appended without this check. For example, ["a",
	 * null, "b"] gives "a,b". An empty list gives "".
	 */
	private String getPicListString(List<EditImageActivity.ImageInfo> data) {
		StringBuilder sb = new StringBuilder();
		if (data.size() > 0) {
			String first = data.get(0).picPath;
			sb.append(first);
			int size = data.size();
			for (int i = 1; i < size; ++i) {
				String item = data.get(i).picPath;
				if (item == null || item.equals("null") || item.equals("")) {
					continue;
				}
				sb.append(",");
				sb.append(item);
			}
		}
		return sb.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A chosen topic overrides the current one and its title.
		if (requestCode == REQUEST_CODE_SELECT_THEME && resultCode == Activity.RESULT_OK) {
			TypeTheme tp = (TypeTheme) data.getSerializableExtra("themeData");
			TextView typeTitle = (TextView) findViewById(R.id.typeTitle);
			topicUuid = tp.getTopicUuid();
			typeTitle.setText(tp.getTopicTitle());
		} else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {
			// The camera result is accepted only when the file exists, is readable and is
			// non-empty. The photo is then sent to the editor in append mode.
			if (photoFile.canRead() && photoFile.isFile() && photoFile.length() > 0) {
				ArrayList<EditImageActivity.ImageInfo> imageList = new ArrayList<>(1);
				imageList.add(new EditImageActivity.ImageInfo(photoFile.getAbsolutePath()));
				EditImageActivity.startActivityForResult(this,
						imageList,
						0,
						REQUEST_CODE_EDIT_IMAGE_APPEND);
			} else {
				showToast("拍照失败");
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
			try {
				// S.getRealFilePath turns the gallery Uri into a file path for the editor. Any
				// exception here ends in the pick-failure toast.
				Uri uri = data.getData();
				String filePath = S.getRealFilePath(this, uri);
				ArrayList<EditImageActivity.ImageInfo> imageList = new ArrayList<>(1);
				imageList.add(new EditImageActivity.ImageInfo(filePath));
				EditImageActivity.startActivityForResult(this,
						imageList,
						0,
						REQUEST_CODE_EDIT_IMAGE_APPEND);
			} catch (Exception e) {
				e.printStackTrace();
				showToast("选图失败");
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SELECT_IMAGE) {
			// Multi-select returns plain paths, and each one is wrapped as an ImageInfo for the
			// editor.
			ArrayList<String> list = data.getStringArrayListExtra("selectedPicList");
			ArrayList<EditImageActivity.ImageInfo> imageList = new ArrayList<>(list.size());
			for (String item : list) {
				imageList.add(new EditImageActivity.ImageInfo(item));
			}
			EditImageActivity.startActivityForResult(this,
					imageList,
					0,
					REQUEST_CODE_EDIT_IMAGE_APPEND);

		} else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_EDIT_IMAGE) {
			// Full-list editing, started from a grid click, replaces the whole grid. The
			// placeholder is re-added when below nine, and a null result empties the grid.
			ArrayList<EditImageActivity.ImageInfo> imageList = (ArrayList<EditImageActivity.ImageInfo>) data.getSerializableExtra("imageInfoList");
			if (imageList == null) {
				imageList = new ArrayList<>();
			}
			if (imageList.size() < MAX_IMAGE_SIZE) {
				imageList.add(FLAG_ADD_IMAGE_INFO);
			}
			adapter.setNewData(imageList);
		} else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_EDIT_IMAGE_APPEND) {
			// Results in append mode come from the camera, the gallery or multi-select, and each
			// image is added through addImage.
			ArrayList<EditImageActivity.ImageInfo> imageList = (ArrayList<EditImageActivity.ImageInfo>) data.getSerializableExtra("imageInfoList");
			if (imageList == null) {
				imageList = new ArrayList<>();
			}
			for (EditImageActivity.ImageInfo item : imageList) {
				addImage(item);
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SELECT_AT) {
			// The list may come back null, in which case initAtListText clears the mention text.
			atList = (ArrayList<FollowItem>) data.getSerializableExtra("atListData");
			initAtListText();
		}
	}

	/**
	 * Inserts an image before the placeholder. When no placeholder is present, the grid is full
	 * and the image is dropped. If the placeholder sits in the last slot, index 8, it is replaced,
	 * so 8 images plus the placeholder become 9 images. Otherwise, [a, b, +] becomes [a, b, c, +],
	 * and the entries from the new placeholder position onward are refreshed.
	 */
	private void addImage(EditImageActivity.ImageInfo info) {
		int index = -1;
		for (int i = 0; i < adapter.getData().size(); ++i) {
			EditImageActivity.ImageInfo item = adapter.getData().get(i);
			if (FLAG_ADD_IMAGE_INFO.equals(item)) {
				index = i;
				break;
			}
		}
		if (index >= 0 && adapter.getData().size() <= MAX_IMAGE_SIZE) {
			if (index == MAX_IMAGE_SIZE - 1) {
				adapter.getData().remove(index);
				adapter.getData().add(info);
				adapter.notifyItemChanged(index);
			} else {
				adapter.addData(index, info);
				index = index + 1;
				adapter.notifyItemRangeChanged(index, adapter.getData().size() - index);
			}
		}
	}

	/**
	 * Asks for the fine location permission at runtime on API 23 and above. An explanation dialog
	 * comes first, and the request is made when it is dismissed. The result arrives under code
	 * 10086.
	 */
	private void applyWritePermission() {
		String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
		if (Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(this, perms[0]) == PackageManager.PERMISSION_GRANTED) {
				applyLocation();
			} else {
				final OkDialog dialog = new OkDialog();
				dialog.content("APP需要您的位置权限用于定位，请允许定位以获得更好的服务")
						.onDis(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 10086);
							}
						});
				dialog.show(getSupportFragmentManager(), "");
			}
		} else {
			applyLocation();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// If granted, locating starts. If denied, the address hint becomes a retry prompt.
		if (requestCode == 10086) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				applyLocation();
			} else {
				showToast("定位失败，请手动开启定位权限");
				TextView address2 = (TextView) findViewById(R.id.address);
				address2.setHint("定位失败，点击重试");
			}
		} else if (requestCode == REQUEST_CODE_SELECT_THEME) {
			// Storage permission was granted for the camera path, so camera permission is asked
			// next.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				applyCPermission();
			} else {
				showToast("需要存储权限，请允许");
			}
		} else if (requestCode == REQUEST_CAMERA) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				useCamera();
			} else {
				showToast("需要拍照权限，请允许");
			}
		} else if (requestCode == REQUEST_CODE_PICK_IMAGE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				choosePhoto();
			} else {
				showToast("需要存储权限，请允许");
			}
		}
	}

	/**
	 * Registers with the shared location manager. The listener is removed after a usable fix in
	 * onReceiveLocation, or in onDestroy.
	 */
	private void applyLocation() {
		BDLocationManager.getInstance(mContext).registerListener(this);
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onReceiveLocation(BDLocation location) {
		// A fix with an empty or "null" province or city is ignored, and the listener stays
		// registered for the next fix.
		if (TextUtils.isEmpty(location.getProvince()))
			return;
		if (TextUtils.isEmpty(location.getCity()))
			return;
		if ("null".equals(location.getProvince()))
			return;
		if ("null".equals(location.getCity()))
			return;
		lat = location.getLatitude();
		lng = location.getLongitude();
		// The address text is the province followed directly by the city, with no separator.
		StringBuilder sb = new StringBuilder();
		sb.append(location.getProvince());
		sb.append(location.getCity());
		TextView address2 = (TextView) findViewById(R.id.address);
		address2.setText(sb.toString());
		BDLocationManager.getInstance(mContext).unregisterListener(this);
	}

	@Override
	protected void back() {
		// The prompt appears only for a new post that has input. Editing an existing post leaves
		// the stored draft untouched.
		if (hasInput() && detail == null) {
			final OkDialogIOS okDialog = new OkDialogIOS();
			okDialog.content("保留此次编辑？")
					.ok("保留")
					.cancel("不保留")
					.onDis(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// A flag of 1 means the keep button was pressed and the draft is
							// saved; any other flag clears the draft. The dialog cannot be
							// cancelled, so it closes only through its buttons.
							if (okDialog.getFlag() == 1) {
								doLocalSave(true);
							} else {
								doLocalSave(false);
							}
							finish();
						}
					});
			okDialog.setCancelable(false);
			okDialog.show(getSupportFragmentManager(), "");
		} else {
			super.back();
		}
	}

	/**
	 * With save false, an empty string overwrites the stored draft. With save true, the whole
	 * adapter list is stored, placeholder included, and loadData later filters it by file checks.
	 */
	private void doLocalSave(boolean save) {
		String json = "";
		if (save) {
			PostsLocalSave item = new PostsLocalSave();
			item.setPhone(PrefManager.getInstance(mContext).getPhone());
			item.setPicList(adapter.getData());
			item.setTitle(S.getText(this, R.id.titleInput));
			item.setContent(S.getText(this, R.id.contentInput));
			item.setTopicUuid(topicUuid);
			item.setType(S.getText(this, R.id.typeTitle));
			item.setLat(lat);
			item.setLng(lng);
			item.setAddress(S.getText(this, R.id.address));
			item.setAtList(atList);
			json = new Gson().toJson(item);
			L.e(json);
		}
		PrefManager.getInstance(mContext).savePostsData(json);
	}

	private boolean hasInput() {
		// A size above 1 means at least one image besides the placeholder; nine images without a
		// placeholder also pass.
		if (adapter.getData().size() > 1) {
			return true;
		}
		if (S.isNotEmpty(S.getText(this, R.id.titleInput))) {
			return true;
		}
		if (S.isNotEmpty(S.getText(this, R.id.contentInput))) {
			return true;
		}
		if (S.isNotEmpty(S.getText(this, R.id.typeTitle))) {
			return true;
		}
		if (S.isNotEmpty(S.getText(this, R.id.address))) {
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener so the shared location manager stops calling this finished screen,
		// and closes any open progress dialog.
		BDLocationManager.getInstance(mContext).unregisterListener(this);
		hideProgressDialog();
	}

	/**
	 * Camera path: storage permission, then camera permission, then useCamera. Gallery path:
	 * storage permission, then choosePhoto. Below API 23, the checks are skipped.
	 */
	private void applyStoragePermission(boolean camera) {
		String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		if (Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(this, perms[0]) == PackageManager.PERMISSION_GRANTED) {
				if (camera) {
					applyCPermission();
				} else {
					choosePhoto();
				}
			} else if (camera) {
				// The literal code 1 in this permission request equals REQUEST_CODE_SELECT_THEME.
				// onRequestPermissionsResult dispatches on that constant, so changing either
				// side alone breaks the follow-up step.
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
			} else {
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PICK_IMAGE);
			}
		} else if (camera) {
			applyCPermission();
		} else {
			choosePhoto();
		}
	}

	/**
	 * Requests camera permission under REQUEST_CAMERA; the result handler calls useCamera if it is
	 * granted.
	 */
	public void applyCPermission() {
		String[] perms = {Manifest.permission.CAMERA};
		if (Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(this, perms[0]) == PackageManager.PERMISSION_GRANTED) {
				useCamera();
			} else {
				requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
			}
		} else {
			useCamera();
		}
	}

	private void useCamera() {
		// The photo path is SelneLor/images/<current millis>.jpg on external storage. A failure in
		// mkdirs is only logged.
		photoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SelneLor/images/"
				+ System.currentTimeMillis() + ".jpg");
		try {
			photoFile.getParentFile().mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			// The authority string has to match a FileProvider declared for the app; otherwise
			// getUriForFile throws and the camera toast is shown.
			Uri uri = FileProvider.getUriForFile(this, "com.selnelor.fileprovider", photoFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, REQUEST_CAMERA);
		} catch (Exception e) {
			BaseToast.showToast("无法拍照，请检查相机权限");
			e.printStackTrace();
		}
	}

	private void choosePhoto() {
		// The result comes back under REQUEST_CODE_PICK_IMAGE.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
	}

	/**
	 * Binds the grid cells. Tapping the placeholder opens multi-select, while tapping an image
	 * opens the editor over all real images.
	 */
	private class MyAdapter extends BaseQuickAdapter<EditImageActivity.ImageInfo, BaseViewHolder> implements View.OnClickListener {

		public MyAdapter() {
			super(R.layout.item_image_add);
		}

		@Override
		protected void convert(BaseViewHolder helper, EditImageActivity.ImageInfo item) {
			ImageView imageView = helper.getView(R.id.imageView);
			// Clears the gray filter, since a recycled view may have shown the placeholder before.
			imageView.clearColorFilter();
			if (FLAG_ADD_IMAGE_INFO.equals(item)) {
				imageView.setImageResource(R.mipmap.add_img);
				imageView.setColorFilter(Color.parseColor("#dddddd"));
				helper.setVisible(R.id.imageClear, false);
			} else {
				helper.setVisible(R.id.imageClear, true);
				// Stores the item and its bind-time adapter position on the views for the click
				// handlers.
				helper.getView(R.id.imageClear).setTag(R.id.TAG_DATA, item);
				helper.getView(R.id.imageClear).setTag(R.id.TAG_POSITION, helper.getAdapterPosition());
				helper.getView(R.id.imageClear).setOnClickListener(clearClick);
				boolean isUrl = item.picPath.startsWith("http://") || item.picPath.startsWith("https://");
				// Remote images use a source disk cache, while local files are loaded without disk
				// or memory cache, so an edited file at the same path is read again.
				if (isUrl) {
					Glide.with(AddPostsActivity.this)
							.load(item.picPath)
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.skipMemoryCache(true)
							.dontAnimate()
							.into(imageView);
				} else {
					Glide.with(AddPostsActivity.this)
							.load(new File(item.picPath))
							.diskCacheStrategy(DiskCacheStrategy.NONE)
							.skipMemoryCache(true)
							.dontAnimate()
							.into(imageView);
				}
			}

			helper.getView(R.id.imageView).setTag(R.id.TAG_DATA, item);
			helper.getView(R.id.imageView).setTag(R.id.TAG_POSITION, helper.getAdapterPosition());
			helper.getView(R.id.imageView).setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			EditImageActivity.ImageInfo info = (EditImageActivity.ImageInfo) v.getTag(R.id.TAG_DATA);
			// The editor index comes from the full adapter list. Because the placeholder is last,
			// this index matches the position in the filtered list.
			if (FLAG_ADD_IMAGE_INFO.equals(info) && adapter.getData().size() <= MAX_IMAGE_SIZE) {
				showSelectImage();
			} else {
				ArrayList<EditImageActivity.ImageInfo> imageList = new ArrayList<>();
				for (EditImageActivity.ImageInfo item : adapter.getData()) {
					if (!item.equals(FLAG_ADD_IMAGE_INFO)) {
						imageList.add(item);
					}
				}
				openEditImage(v, imageList, adapter.getData().indexOf(info));
			}
		}

		private void showSelectImage() {
			// The remaining slots are MAX_IMAGE_SIZE minus size plus 1, because the placeholder
			// counts in the size. For example, 3 images plus the placeholder give 9 - 4 + 1 = 6.
			SelectImageActivity.startActivityForResult(AddPostsActivity.this,
					true,
					MAX_IMAGE_SIZE - adapter.getData().size() + 1,
					REQUEST_CODE_SELECT_IMAGE);
		}

		private void openEditImage(View v,
								   ArrayList<EditImageActivity.ImageInfo> list,
								   int i) {
			EditImageActivity.startActivityForResult(AddPostsActivity.this,
					list,
					i,
					REQUEST_CODE_EDIT_IMAGE);
		}

		/**
		 * Removes the tapped image. If a placeholder already ends the list, only the image is
		 * removed. In a full grid of nine, clearing position 8 turns that slot into the
		 * placeholder, and clearing any other position removes the image and appends the
		 * placeholder.
		 */
		private View.OnClickListener clearClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditImageActivity.ImageInfo info = (EditImageActivity.ImageInfo) v.getTag(R.id.TAG_DATA);
				int position = (int) v.getTag(R.id.TAG_POSITION);
				if (!FLAG_ADD_IMAGE_INFO.equals(info)) {
					int flagIndex = adapter.getData().size() - 1;
					EditImageActivity.ImageInfo lastInfo = adapter.getData().get(flagIndex);
					if (FLAG_ADD_IMAGE_INFO.equals(lastInfo)) {
						adapter.remove(position);
					} else {
						if (position == MAX_IMAGE_SIZE - 1) {
							adapter.getData().remove(position);
							adapter.getData().add(FLAG_ADD_IMAGE_INFO);
							adapter.notifyItemChanged(position);
						} else {
							adapter.remove(position);
							adapter.addData(FLAG_ADD_IMAGE_INFO);
						}
					}
				}
			}
		};
	}
}
