/*
 * Runs the runtime permission requests as a chain. onCreate starts checkPhonePermission, which may
 * first show an intro dialog, and requestNeedPermission then asks for the first missing entry of
 * allPermissions. Each result arrives in onRequestPermissionsResult, or in onActivityResult after
 * the app settings screen. Both recompute what is still missing and either ask for the next
 * permission or call jump. The static currentRequestPermission records the permission being asked
 * and is saved across recreation so the chain can resume. A denial leads to a rationale dialog,
 * the settings screen or exitDialog.
 */
package com.ixnevio.gamecenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.ixnevio.notification.SharePreferenceUtl;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Asks for the runtime permissions one at a time, then opens GameCenterActivity once every
 * permission in allPermissions is granted.
 */
@SuppressLint("NewApi")
public class IxnevioPermissionActivity extends Activity implements
		ActivityCompat.OnRequestPermissionsResultCallback {

	/**
	 * One request code serves both the system permission prompts and the settings screen, so both
	 * results are matched against this value.
	 */
	private static final int REQUEST_PHONE_PERMISSION_CODE = 10001;

	/**
	 * needPermissionsList keeps this order, so the first missing entry is always asked first. For
	 * example, if only RECORD_AUDIO is missing, it is asked directly.
	 */
	private String[] allPermissions = { Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.RECORD_AUDIO
	};
	/**
	 * Static, so it is not tied to one activity instance. Every requestNeedPermission call sets
	 * it, and it is read after returning from settings or after recreation.
	 */
	private static String currentRequestPermission;
	/**
	 * Set on recreation so the next onActivityResult is skipped. That skip or any permission
	 * result clears it again.
	 */
	private boolean isSavedInstanceState = false;

	/**
	 * Entry point for a fresh start. Below Android M, or with a target SDK below 23, permissions
	 * are granted at install, so it goes straight to jump.
	 */
	private void checkPhonePermission() {
		// 判断系统是否在6.0以上---targetSdkVersion >= 23
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
			// When showFirstDialog reports false for this key, an intro dialog that cannot be
			// cancelled comes before any system prompt.
			if (!SharePreferenceUtl.showFirstDialog(this, "showFirstDialog")) {
				System.out.println("弹出对话框....");
				new AlertDialog.Builder(this)
						.setTitle("許可請求")
						.setMessage(
								"为了更好的游戏体验,请您开放以下权限:\n" + "获取设备号:可以准确统计数据，提供更好的游戏体验。\n"
										+ "存取资料:游戏的数据存储需要使用您的储存空间。\n"
										+ "麦克风:游戏的语音聊天需要使用您的麦克风。")
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The missing list is computed when the button is pressed,
										// not when the dialog opens.
										ArrayList<String> needPermissions = needPermissionsList(allPermissions);
										if (needPermissions.size() == 0) {
											// 直接跳转到游戏
											jump();
										} else {
											requestNeedPermission(
													REQUEST_PHONE_PERMISSION_CODE,
													needPermissions.get(0));
											// 只提示一次
											SharePreferenceUtl.putValue(
													IxnevioPermissionActivity.this,
													"showFirstDialog", true);
										}
									}
								}).setCancelable(false).create().show();
			} else {
				ArrayList<String> needPermissions = needPermissionsList(allPermissions);
				if (needPermissions.size() == 0) {
					// 直接跳转到游戏
					jump();
				} else {
					requestNeedPermission(REQUEST_PHONE_PERMISSION_CODE,
							needPermissions.get(0));
					return;
				}
			}
		} else {
			System.out.println("低于6.0 不需要申请权限");
			// 直接跳转到游戏
			jump();
		}
	}

	/**
	 * Calling finish after startActivity removes this screen from the back stack, so Back from the
	 * game does not return here.
	 */
	private void jump() {
		// 跳转到下一个页面
		Intent intent =new Intent();
		intent.setClass(this, GameCenterActivity.class);
		startActivity(intent);
		this.finish();
	}

	/**
	 * 权限被拒绝且不再提示后，引导用户去系统设置中开启
	 */
	private void openSettings(final int requestCode) {
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("溫馨提示")
				.setMessage(
						"为了更好的游戏体验,请您开放以下权限:\n" + "获取设备号:可以准确统计数据，提供更好的游戏体验。\n"
								+ "存取资料:游戏的数据存储需要使用您的储存空间。\n"
								+ "麦克风:游戏的语音聊天需要使用您的麦克风。")
				.setPositiveButton("設置", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The requestCode passed in becomes the settings screen's request code,
						// which onActivityResult compares with REQUEST_PHONE_PERMISSION_CODE.
						detailSetting(requestCode);
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Posting to the main looper shows the exit dialog after this click has
						// been handled, not inside the click callback.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								exitDialog();
							}
						});
					}
				}).setCancelable(false);
		builder.create().show();
	}

	/**
	 * 打开本应用的系统设置页面
	 */
	public void detailSetting(int requestCode) {
		Intent intent = new Intent(
				android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + getPackageName()));
		// The result code from the settings screen is ignored. onActivityResult checks only the
		// request code and then re-reads the actual permission state.
		startActivityForResult(intent, requestCode);

	}

	public void exitDialog() {
		Builder builder = new Builder(this);
		builder.setCancelable(false);
		builder.setTitle("提示");
		builder.setMessage("这些是游戏基础权限。 由于未获得授权，请点击'确认'退出游戏。");
		builder.setPositiveButton("确认", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Ends the whole process, not just this activity, so no later callback of the
				// chain runs.
				System.exit(0);

			}
		});
		builder.create().show();

	}

	public boolean hasPermission(String p) {
		System.out.println("hasPermission.....");
		if (ActivityCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		return true;
	}

	/**
	 * 判断是否需要向用户说明申请该权限的原因
	 */
	public boolean isNeedNotice(String p) {
		System.out.println("isNeedNotice...p:" + p);
		// Returns true after the user has denied once without choosing not to be asked again. It
		// returns false after don't-ask-again, and also before the first request.
		return ActivityCompat.shouldShowRequestPermissionRationale(this, p);
	}

	/**
	 * 判断全部权限是否都通过 ---返回需要申请的权限
	 */
	public ArrayList<String> needPermissionsList(String[] permissions) {
		// An empty result means everything is granted. Callers test size() == 0 for that case and
		// take get(0) as the next permission to ask.
		ArrayList<String> needPermissions = new ArrayList<String>();
		for (String p : permissions) {
			if (ActivityCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
				needPermissions.add(p);
			}
		}
		return needPermissions;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 被系统意外回收后重建时，忽略这一次结果
		if (isSavedInstanceState) {
			isSavedInstanceState = false;
			return;
		}
		if (requestCode == REQUEST_PHONE_PERMISSION_CODE) {
			System.out.println("onActivityResult......requestcode="
					+ requestCode + " resultCode=" + resultCode
					+ "currentRequestPermission===" + currentRequestPermission);
			// Example: after returning from settings with READ_PHONE_STATE now granted and
			// RECORD_AUDIO missing, p becomes RECORD_AUDIO. If READ_PHONE_STATE is still denied, p
			// stays READ_PHONE_STATE and it is asked again.
			String p = currentRequestPermission;
			// 判断是否都通过
			if (hasPermission(currentRequestPermission)) {
				ArrayList<String> needPermissions = needPermissionsList(allPermissions);
				if (needPermissions.size() == 0) {
					// 直接跳转到游戏
					jump();
					return;
				}
				System.out.println("还需要申请的个数：" + needPermissions.size());
				p = needPermissions.get(0);
			}
			// Asking again for a permission still denied with don't-ask-again set returns denied
			// at once, which leads back to openSettings.
			requestNeedPermission(REQUEST_PHONE_PERMISSION_CODE, p);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("onCreate.....");

		// On recreation, the chain resumes from the saved permission. If nothing was asked yet, it
		// starts again with the intro.
		if (savedInstanceState != null) {
			isSavedInstanceState = true;
			currentRequestPermission = savedInstanceState.getString(
					"permission", null);
			System.out.println("onCreate  currentRequestPermission="
					+ currentRequestPermission);
			if (!TextUtils.isEmpty(currentRequestPermission)) {
				String p = currentRequestPermission;
				// 判断是否都通过
				if (hasPermission(currentRequestPermission)) {
					ArrayList<String> needPermissions = needPermissionsList(allPermissions);
					if (needPermissions.size() == 0) {
						// 直接跳转到游戏
						jump();
						return;
					}
					System.out.println("还需要申请的个数：" + needPermissions.size());
					p = needPermissions.get(0);
				}
				requestNeedPermission(REQUEST_PHONE_PERMISSION_CODE, p);

			} else {
				checkPhonePermission();
			}
		} else {
			System.out.println("没有被系统意外回收");
			checkPhonePermission();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		System.out.println("onRequestPermissionsResult....code ="
				+ requestCode + " permissions:" + Arrays.toString(permissions)
				+ " grantResults:" + Arrays.toString(grantResults)
				+ "  PackageManager.PERMISSION_GRANTED="
				+ PackageManager.PERMISSION_GRANTED);
		// 重建后的这次申请已有结果，之后设置页返回的结果照常处理
		isSavedInstanceState = false;
		// Each request carries a single permission, so grantResults[0] is its only result. An
		// empty array, as for an interrupted request, falls into the denied branch.
		if (REQUEST_PHONE_PERMISSION_CODE == requestCode) {
			// 判断权限是否申请通过
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 当权限申请通过了，就要检测是否全部权限都通过了-----
				System.out.println("同意了这个权限。。。。");
				ArrayList<String> needPermissions = needPermissionsList(allPermissions);
				if (needPermissions.size() == 0) {
					// 全部权限都通过了,不再需要申请任何权限
					jump();
					return;
				}
				System.out.println("还需要申请的个数：" + needPermissions.size());
				requestNeedPermission(REQUEST_PHONE_PERMISSION_CODE,
						needPermissions.get(0));

			} else {
				// 当监测到申请权限的时候，点击了不再提示--跳入系统设置当中手动开启
				System.out.println("拒绝了这个权限   判断是否点击了不再提示");
				// False after a denial means don't-ask-again was chosen, so only the settings
				// screen can grant the permission. True means the user may be asked again, and
				// requestNeedPermission shows the rationale dialog first.
				if (!isNeedNotice(permissions[0])) {
					System.out.println("拒绝了这个权限 ......点了不在提示  让他设置中打开权限");
					openSettings(requestCode);
				} else {
					System.out.println("拒绝了这个权限 ......重新申请");
					requestNeedPermission(requestCode, permissions[0]);
				}

			}
			System.out.println("...........");

		}
		System.out.println("onRequestPermissionsResult....end");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		System.out.println("onRestoreInstanceState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume..");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		System.out.println("onSaveInstanceState  currentRequestPermission="
				+ currentRequestPermission);
		// Saved so that onCreate can resume from the same permission after recreation. It is null
		// if nothing has been asked yet, and onCreate then restarts with checkPhonePermission.
		outState.putString("permission", currentRequestPermission);
	}

	public void requestNeedPermission(final int requestCode,
			final String permission) {
		// Recorded before any dialog or prompt appears, so a recreation while either is showing
		// resumes with this permission.
		currentRequestPermission = permission;
		System.out.println("requestNeedPermission...");

		// 需要说明原因时先弹出提示对话框
		if (isNeedNotice(permission)) {
			System.out.println("需要提示......");
			String noticeMsg = "";
			// The message is picked by position in allPermissions, so reordering that array changes
			// which text each permission gets.
			if (TextUtils.equals(permission, allPermissions[0])) {
				noticeMsg = "获取设备号可以准确统计数据，提供更好的游戏体验。";
			} else if (TextUtils.equals(permission, allPermissions[1])) {
				noticeMsg = "游戏的语音聊天需要使用您的麦克风。";
			} else if (TextUtils.equals(permission, allPermissions[2])
					|| TextUtils.equals(permission, allPermissions[3])) {
				noticeMsg = "游戏的数据存储需要使用您的储存空间。";
			}

			System.out.println("noticeMsg:"+noticeMsg);

			Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("溫馨提示").setMessage(noticeMsg);
			builder.setCancelable(false);
			// The retry uses REQUEST_PHONE_PERMISSION_CODE rather than the requestCode argument.
			// The two are equal in every call shown.
			builder.setPositiveButton("返回", new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 重新申请
					ActivityCompat.requestPermissions(
							IxnevioPermissionActivity.this,
							new String[] { permission }, REQUEST_PHONE_PERMISSION_CODE);
				}
			});
			// Refusing the rationale leads to exitDialog, and from there to process exit.
			builder.setNegativeButton("拒绝", new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							exitDialog();
						}
					});
				}
			});
			builder.show();
			System.out.println("dialog show......");
		} else {
			System.out.println("开始申请");
			// 系统会自动提示
			System.out.println("code= " + requestCode + " p=" + permission);
			// The answer arrives in onRequestPermissionsResult, with this single permission in
			// permissions[0].
			ActivityCompat.requestPermissions(this,
					new String[] { permission }, requestCode);
		}

	}
}
