/*
 * Shows the signed-in user's profile (avatar, account id, nickname, signature, gender) and lets
 * the user edit it. initViews loads a UserInfo from UserManager, binds it into the views and wires
 * each row to a dialog or child screen. New nickname and signature values come back through
 * onActivityResult, and a new gender comes from the dialog. Each path then calls saveProfile,
 * whose reply saveHandler stores through UserAccountDao on success. Avatar images with request
 * codes 2 and 3 are cropped and come back as code 4, where they are JPEG-compressed,
 * Base64-encoded and uploaded. userInfoHandler then parses that reply, stores the new icon and
 * notifies the registered login listeners.
 */
package com.ralreria.center.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.storage.UserAccountDao;
import com.ralreria.center.dialog.CancelableDialog;
import com.ralreria.center.dialog.PhotoPickerDialog;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.Md5Util;
import com.ralreria.center.util.ImageCropper;
import com.ralreria.center.util.ImageUtils;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.views.CommonTitleView;
import com.ralreria.center.widgets.CircleShaderImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoEditActivity extends BaseActivity implements MainActivity.LoginListener{
	
	/**
	 * Each annotated field names the layout view it stands for; initViews and bindUserInfo
	 * dereference them without null checks, so they must be bound before initViews runs.
	 */
	@ViewById(R.id.user_edit_title)
	public CommonTitleView titleView;
	
	@ViewById(R.id.tv_user_id)
	public TextView userIdView;
	
	@ViewById(R.id.rl_avatar_row)
	public RelativeLayout avatarRow;

	@ViewById(R.id.iv_user_Avatar)
	public CircleShaderImageView avatarImage;
	
	@ViewById(R.id.tv_user_nickname)
	public TextView nicknameView;
	
	@ViewById(R.id.tv_user_signature)
	public TextView signatureView;
	
	@ViewById(R.id.rl_privacy_row)
	public RelativeLayout privacyRow; 
	
	@ViewById(R.id.rl_gender_row)
	public RelativeLayout genderRow;
	
	@ViewById(R.id.iv_male)
	public ImageView maleIcon;
	
	@ViewById(R.id.iv_female)
	public ImageView femaleIcon;
	
	@ViewById(R.id.tv_male)
	public TextView maleLabel;
	
	@ViewById(R.id.tv_female)
	public TextView femaleLabel;
	
	@ViewById(R.id.ll_male)
	public LinearLayout maleOption;
	
	@ViewById(R.id.ll_female)
	public LinearLayout femaleOption;
	
	@ViewById(R.id.spinner_gender)
	public Spinner genderSpinner;
	
	@ViewById(R.id.tv_gender_text)
	public TextView genderText;
	
	@ViewById(R.id.rl_nickname_row)
	public RelativeLayout nicknameRow;
	
	@ViewById(R.id.rl_signature_row)
	public RelativeLayout signatureRow;
	
	/**
	 * Only ever cancelled, behind null checks: on a network failure in userInfoHandler or on a
	 * reply without rows in handleUserInfoResponse.
	 */
	private CancelableDialog progressDialog;
	
	//标记是否修改过
	private boolean modified;
	/**
	 * Receives avatar-upload replies: what 1 carries the raw response body as a String, which is
	 * parsed and passed to handleUserInfoResponse; what 2 means the request failed. A body that is
	 * not JSON is only printed, with no toast.
	 */
	private Handler userInfoHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				try {
					JSONObject resultJson = new JSONObject(result);
					handleUserInfoResponse(resultJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case 2:
				if(progressDialog != null){
					progressDialog.cancel();
				}
				ToastUtil.showToast(activity, "网络请求异常", Toast.LENGTH_SHORT);
				break;
				
			default:
				break;
			}
		};
	};
	
	/**
	 * Receives profile-save replies from saveProfile. On ret true it copies the values saveProfile
	 * captured into userInfo and writes the account through UserAccountDao, so those fields must
	 * still hold the values of the request just sent; on ret false the server's msg is shown.
	 */
	private Handler saveHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				JSONObject jObject = null;
				String result = (String) msg.obj;
				try {
					jObject = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast(activity, "网络请求异常", Toast.LENGTH_SHORT);
					// The break leaves the switch, so an unparseable body never reaches optBoolean
					// on a null object.
					break;
				}
				boolean ret = jObject.optBoolean("ret");
				String msgs = jObject.optString("msg");
				LogUtil.log("返回数据---->", jObject.toString());

				if (ret) {
					modified = false;
					editable = false;
					
					// saveProfile only ever sets genderCode to "1" or "2", so parseInt succeeds
					// for every reply to a request it sent.
					userInfo.setGender(Integer.parseInt(genderCode));
					userInfo.setNickName(nickname);
					userInfo.setSignature(signature);
					new UserAccountDao(activity).saveAccount(userInfo);
					
					ToastUtil.showToast(activity, "修改成功", Toast.LENGTH_SHORT);

				} else {
					ToastUtil.showToast(activity, msgs, Toast.LENGTH_SHORT);
				}
				break;
				
			case 2:
				ToastUtil.showToast(activity, "网络请求异常", Toast.LENGTH_SHORT);
				break;
				
			default:
				break;
			}
		};
	};
	
	/**
	 * The profile being edited. It is loaded in initViews and changed in place by the nickname,
	 * signature and gender flows before each save.
	 */
	private UserInfo userInfo;
	
	/**
	 * Static, so registrations outlive any one screen instance. notifyListeners calls each one
	 * after an avatar upload or after a user_info result comes back.
	 */
	private static List<MainActivity.LoginListener> loginListeners = new ArrayList<MainActivity.LoginListener>();
	
	public UserInfoEditActivity() {
		new ArrayList<String>();
	}
	
	/**
	 * Puts the hint last in the list. HintArrayAdapter reports one item fewer, so the drop-down
	 * lists only the two genders, while selecting index size-1 (here 3-1=2) shows the hint in the
	 * closed spinner.
	 */
	private void setupGenderSpinner() {
		// Spinner Drop down elements
		List<String> genders = new ArrayList<String>();
		genders.add("男");
		genders.add("女");
		genders.add("请选择性别");

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new HintArrayAdapter<String>(this,
				R.layout.mz_spinner_item, genders);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		genderSpinner.setAdapter(dataAdapter);
		
		// Set hint to show by default.
		genderSpinner.setSelection(genders.size() - 1, true);
	}
	
	// The last item is the hint and is left out of the list.
	public class HintArrayAdapter<T> extends ArrayAdapter {
		public HintArrayAdapter(Context context, int resource, List<T> objects) {
		     super(context, resource, objects);
		}

		@Override
		public int getCount() {
		    int count = super.getCount();
		    // With the three items above, super returns 3 and 2 is reported. An empty list gives 0
		    // rather than -1.
		    return count > 0 ? count - 1 : 0; 
		}
	}
	
	/**
	 * contains compares with equals, so registering the same listener twice keeps a single entry.
	 */
	public static void addListener(MainActivity.LoginListener object) {
		if (loginListeners != null && !loginListeners.contains(object))
			loginListeners.add(object);
	}
	
	/**
	 * nickname, genderCode and signature hold the values sent by the last saveProfile call;
	 * saveHandler reads them back on success.
	 */
	String nickname;
	private String genderCode;
	private String signature;
	
	String newSignature;
	Dialog genderDialog;

	/**
	 * Builds an action-sheet dialog with two choices. Its checkmarks start from the gender field,
	 * where "2" marks female and any other value marks male. A choice acts only when it differs
	 * from the current gender: it updates the row text and userInfo, then calls saveProfile.
	 * Tapping the choice that is already selected leaves the dialog open.
	 */
	private void showGenderDialog() {
		genderDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
		genderDialog.setCancelable(true);
		View vGallery = LayoutInflater.from(this).inflate(R.layout.mz_user_gender_select_layout,
				null);
		genderDialog.setContentView(vGallery);

		RelativeLayout maleSelector = (RelativeLayout) vGallery.findViewById(R.id.rl_male);
		RelativeLayout femaleSelector = (RelativeLayout) vGallery.findViewById(R.id.rl_female);
		final ImageView maleCheck = (ImageView) vGallery.findViewById(R.id.iv_male_checked);
		final ImageView femaleCheck = (ImageView) vGallery.findViewById(R.id.iv_female_checked);

		if (gender.equals("2")) {
			maleCheck.setBackgroundResource(R.drawable.mz_radio_button_single);
			femaleCheck.setBackgroundResource(R.drawable.mz_radio_checked);
		} else {
			maleCheck.setBackgroundResource(R.drawable.mz_radio_checked);
			femaleCheck.setBackgroundResource(R.drawable.mz_radio_button_single);
		}

		maleSelector.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (gender.equals("2")) {
					maleCheck.setBackgroundResource(R.drawable.mz_radio_checked);
					femaleCheck.setBackgroundResource(R.drawable.mz_radio_button_single);

					maleLabel.setTextColor(Color.RED);
					femaleLabel.setTextColor(Color.BLACK);

					// gender must change before saveProfile, which derives genderCode from it.
					gender = "1";

					genderDialog.cancel();
					genderText.setText("男");
					userInfo.setGender(1);
					bindUserInfo(userInfo);
					saveProfile();
				}

			}
		});

		femaleSelector.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (gender.equals("1")) {
					// Set first for the same reason: saveProfile reads this field to build
					// genderCode.
					gender = "2";
					
					maleCheck.setBackgroundResource(R.drawable.mz_radio_button_single);
					femaleCheck.setBackgroundResource(R.drawable.mz_radio_checked);
					
					maleLabel.setTextColor(Color.BLACK);
					femaleLabel.setTextColor(Color.RED);
					
					genderDialog.cancel();
					genderText.setText("女");
					
					userInfo.setGender(2);
					saveProfile();
				}
			}
		});

		genderDialog.show();
	}
	
	/**
	 * "1" for male, "2" for female. bindUserInfo resets it from UserInfo, where every value other
	 * than 2 becomes "1".
	 */
	public String gender = "1";
	/**
	 * Gates the inline male/female options. initViews sets it false and a successful save sets it
	 * false again.
	 */
	boolean editable;
	
	@Override
	public void initViews() {
		genderRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showGenderDialog();
			}
		});

		// 性別選單部分
		setupGenderSpinner();
		//男性選項部份
		maleOption.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When editable is false the tap is ignored, leaving the selection drawn by
				// bindUserInfo.
				if (editable) {
					femaleIcon.setBackgroundResource(R.drawable.mz_radio_button_single);
					maleIcon.setBackgroundResource(R.drawable.mz_radio_checked);
					
					maleLabel.setTextColor(Color.RED);
					femaleLabel.setTextColor(Color.BLACK);
					
					gender = "1";
				}
			}
		});
		//女性選項的點選
		femaleOption.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editable) {
					gender = "2";

					maleIcon.setBackgroundResource(R.drawable.mz_radio_button_single);
					femaleIcon.setBackgroundResource(R.drawable.mz_radio_checked);
					
					maleLabel.setTextColor(Color.BLACK);
					femaleLabel.setTextColor(Color.RED);
				}
			}
		});

		// Must be set before bindUserInfo at the end of this method, which reads it without a null
		// check.
		userInfo = UserManager.getUserInfo(this);
		titleView.setOnBackClickedListener(new ActionListener() {
			@Override
			public void onAction() {
				// Returns RESULT_OK whether or not anything was saved, the same as onBackPressed.
				setResult(RESULT_OK);
				ActivityNavigator.closeActivityWithAnim(activity);
			}
		});
		
		avatarRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				PhotoPickerDialog dialog = new PhotoPickerDialog(activity);
				dialog.show();
			}
		});
		
		nicknameRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {   
				// onActivityResult matches request code 11 and reads the nickName extra.
				ActivityNavigator.startActivityForResult(UserInfoEditActivity.this, NickNameActivity.class, 11);
			}
		});
		
		// The row and the signature text both open the same screen with request code 6, whose
		// result carries the sign extra.
		signatureRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {     
				//个性签名
				ActivityNavigator.startActivityForResult(UserInfoEditActivity.this, PersonSignActivity.class, 6);
			}
		});
		//个性签名
		signatureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {     
				//个性签名
				ActivityNavigator.startActivityForResult(UserInfoEditActivity.this, PersonSignActivity.class, 6);
			}
		});
		//隐私设置
		privacyRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {   
				//隐私设置  
				ActivityNavigator.startActivity(activity, PrivacyDataActivity.class, null);
			}
		});
		
		bindUserInfo(userInfo);
		editable = false;
	}
  
	/**
	 * Draws a UserInfo into the views and resyncs the gender field from it. Gender 2 selects
	 * female; any other value, including 0, selects male. A null or empty signature shows
	 * placeholder text, and saveProfile later reads that text from the view as the signature.
	 */
	private void bindUserInfo(UserInfo userInfo) { 
		ImageLoader.loadImageFitCenter("https://game.example/plat"+userInfo.getUserIcon(), avatarImage); 
		userIdView.setText(userInfo.getAccount());
		nicknameView.setText(userInfo.getNickName());
		if (userInfo.getGender() == 2) {
			gender = "2";
			femaleIcon.setBackgroundResource(R.drawable.mz_radio_checked);
			maleIcon.setBackgroundResource(R.drawable.mz_radio_button_single);
			
			maleLabel.setTextColor(Color.BLACK);
			femaleLabel.setTextColor(Color.RED);
			genderText.setText("女");
		} else {
			gender = "1";
			femaleIcon.setBackgroundResource(R.drawable.mz_radio_button_single);
			maleIcon.setBackgroundResource(R.drawable.mz_radio_checked);
			
			maleLabel.setTextColor(Color.RED);
			femaleLabel.setTextColor(Color.BLACK);
			
			genderText.setText("男");
		}
		
		String sig = userInfo.getSignature();
		if(sig == null || sig.length() <= 0){
			signatureView.setText("这个人很懒，什么也没留下。");
		}else{
			signatureView.setText(sig);
		}
	}

	

	/**
	 * Sends the whole profile, not only the changed field. Nickname and signature are read back,
	 * trimmed, from the text views, so bindUserInfo must run first for a new value to be sent. The
	 * reply goes to saveHandler.
	 */
	private void saveProfile() {
		if (gender.equals("1")) {
			genderCode = "1";
		} else {
			genderCode = "2";
		}
		nickname = nicknameView.getText().toString().trim();
		signature = signatureView.getText().toString().trim();
		ApiClient.modifyUserData(userInfo.getAccount(),
				userInfo.getPsd(), 
				nickname, genderCode, signature,
				saveHandler);
	}

	/**
	 * Handles two reply shapes. Without a rows object, ret true prompts a fresh login and opens
	 * LoginActivity with request code 5. With rows and ret true, rows.user.mUserIcon becomes the
	 * active account's icon in UserAccountDao and the listeners are told to refresh. Every other
	 * reply shows the server's msg.
	 */
	private void handleUserInfoResponse(JSONObject jObject) {
		JSONObject rowsJson = jObject.optJSONObject("rows");
		Boolean ret = jObject.optBoolean("ret");
		String msg = jObject.optString("msg");

		if (rowsJson == null) {
			if(progressDialog != null){
				progressDialog.cancel();
			}
			if (ret) {
				ToastUtil.showToast(activity, "修改成功，请重新登陆", Toast.LENGTH_SHORT);
				// Request code 5 comes back to onActivityResult: RESULT_OK rebinds the returned
				// user, and any other result closes this screen.
				ActivityNavigator.startActivityForResult(activity, LoginActivity.class, 5);
			} else {
				ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
			}
		} else {
			if (ret) {
				JSONObject userIconJson = rowsJson.optJSONObject("user");
				String userIcon = userIconJson.optString("mUserIcon");
				UserAccountDao dao = new UserAccountDao(activity);
				UserInfo current = dao.getActiveAccount();
				current.setUserIcon(userIcon);
				dao.updateUserIcon(current);
				notifyListeners();
			} else {
				ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void initData() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.mz_user_edit_activity;
	}

	/**
	 * Calls updataLogin on every registered listener in the order they were added.
	 */
	public void notifyListeners() {
		if (loginListeners.size() != 0)
			for (MainActivity.LoginListener listener : loginListeners)
				listener.updataLogin();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.log("onActivityResult------>", resultCode+"        "+resultCode);
		// Every request code is handled only on RESULT_OK; the one non-OK case handled is a login
		// screen returning under code 5.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 11:
				//获取昵称
				nickname = data.getStringExtra("nickName");
				LogUtil.log("昵称返回--->",  nickname);
				userInfo.setNickName(nickname);
				bindUserInfo(userInfo);
				saveProfile();
				break;
			case 6:
				newSignature = data.getStringExtra("sign");
				LogUtil.log("签名返回--->",  newSignature);
				userInfo.setSignature(newSignature);
				bindUserInfo(userInfo);
				saveProfile();
				break;
				
			case 2:
				// Photo taken by the camera is read back from its file and cropped
				Uri cameraUri = Uri.fromFile(Md5Util.getPublicFile(this, Environment.DIRECTORY_PICTURES, "big_avatar"));
				// Crops to 200x200 and returns with request code 4, the same as a gallery pick in
				// case 3.
				ImageCropper.crop(activity, cameraUri, 200, 200, 4, "avatar");
				break;
				
			case 3:
				if (data == null) {
					break;
				}
				Uri uri = data.getData();
				ImageCropper.crop(activity, uri, 200, 200, 4, "avatar");
				break;

			case 4:
				if (data == null) {
	                return;
	            }

	            Bundle extras = data.getExtras();

	            if (extras != null) {
	                // The crop result comes either as a Bitmap in the data extra or, when there
	                // are no extras, as a Uri read through ImageUtils.
	                Bitmap photo = (Bitmap) extras.get("data");
	                if (photo != null)
	                	photo = Bitmap.createScaledBitmap(photo, 100, 100, true);

	            	byte[] b;
	                String imgBase64 = "";
	                if (photo != null) {
	                	// The preview is swapped in only when a network is available; the upload
	                	// below is attempted either way.
	                	if (NetworkUtil.isNetworkAvailable(this))
	                		avatarImage.setImageBitmap(photo);
	                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	                    // JPEG at quality 100, then Base64 DEFAULT, which inserts line breaks. An
	                    // empty string means there was no bitmap, and the upload is skipped.
	                    photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	                    b = baos.toByteArray();
	                    imgBase64 = Base64.encodeToString(b, Base64.DEFAULT);
	                }

	                if (!TextUtils.isEmpty(imgBase64)) {
	                	UserInfo current = UserManager.getUserInfo(activity);
	                	// When the stored password is empty, MzApplication.pendingPackage is sent
	                	// in the password position instead.
	                	if (current.getPsd().equals("")) {
	                		ApiClient.uploadUserIcon(current.getAccount(), MzApplication.pendingPackage, imgBase64, userInfoHandler);
	                	} else {
	                		ApiClient.uploadUserIcon(current.getAccount(), current.getPsd(), imgBase64, userInfoHandler);
	                	}
	                }
	            } else {
	            	
	            	Uri imageUri = data.getData();
		            if (imageUri != null) {
			            Bitmap image = null;
						try {
							image = ImageUtils.readBitmap(activity, imageUri);
							byte[] b;
			                String imgBase64 = "";
			                if (image != null) {
			                	if (NetworkUtil.isNetworkAvailable(this))
			                		avatarImage.setImageBitmap(image);
			                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
			                    image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			                    b = baos.toByteArray();
			                    imgBase64 = Base64.encodeToString(b, Base64.DEFAULT);
			                }

			                if (!TextUtils.isEmpty(imgBase64)) {
			                	UserInfo current = UserManager.getUserInfo(activity);
				                ApiClient.uploadUserIcon(current.getAccount(), current.getPsd(), imgBase64, userInfoHandler);
			                }
						} catch (IOException e) {
							e.printStackTrace();
						}
		            }
	            }
	            
	            break;
	            
			case 1:
				if(data != null){
					// Cases 1 and 5 both expect a serialized UserInfo under user_info; a null
					// Intent is ignored.
					bindUserInfo((UserInfo) data.getSerializableExtra("user_info"));
					notifyListeners();
				}
				break;
			case 5:
				if(data != null){
					bindUserInfo((UserInfo) data.getSerializableExtra("user_info"));
					notifyListeners();
				}
				break;
			default:
				break;
			}
		}else{
			// A login screen (code 5) that returns without RESULT_OK clears MzApplication.flagS
			// and closes this screen with RESULT_OK.
			if(requestCode == 5){
    	    	MzApplication.flagS = false;
    	    	setResult(RESULT_OK);
        		ActivityNavigator.closeActivityWithAnim(activity);
    	    }
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		ActivityNavigator.closeActivityWithAnim(activity);
	}

	@Override
	public void updataLogin() {
		// Rebinds the views from UserManager's current user, which also resets gender; the
		// userInfo field itself is not replaced.
		bindUserInfo(UserManager.getUserInfo(activity));
	}
}
