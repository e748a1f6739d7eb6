/*
 * Lets the user pick an image or PDF from storage, or take a camera photo, and returns a file path
 * through a result callback. One click listener handles every clickable view. It checks
 * permissions through the hosting BaseActivity and either launches the picker or camera right away
 * or requests permission, and onPermissionsResult launches the matching action after the request.
 * onActivityResult resolves the returned URI, shrinks images through ImageLoader or resolves other
 * files to a path with UriUtils, and after an OK result every outcome closes the fragment. Each
 * action uses one request code for permissions, launch and result.
 */
package com.dranetor.consumer.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.FileProvider;

import com.dranetor.consumer.BaseActivity;
import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.PermissionConstants;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.helpers.StringUtilsKt;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.helpers.UriUtils;
import com.dranetor.consumer.util.CacheUtils;
import com.dranetor.consumer.util.ImageLoader;
import com.vijayadiagnostic.app.R;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Display a fragment to let user select from camera and Gallery.
 */
public final class FileChooserFragment extends BaseFragment {
	/**
	 * Limits the gallery to images and switches the heading to the profile-photo label.
	 */
	private boolean profilePhotoMode;
	/**
	 * Hides the storage group and relabels the prompt so the camera remains the choice offered.
	 */
	private boolean openCameraOnly;
	/**
	 * Set just before each camera launch; onActivityResult uses it for the camera result instead
	 * of the returned intent.
	 */
	private Uri mCameraImageUri;
	/**
	 * While null, onActivityResult ignores every result and the fragment stays open.
	 */
	private ResultCallback<String> resultCallback;
	public Map<Integer, View> viewCache = new LinkedHashMap<>();

	/**
	 * Built in the constructor so the single listener, bound to this instance, exists before
	 * onCreateView attaches it to the four views.
	 */
	public FileChooserFragment() {
		final FileChooserFragment fragment = this;
		clickListener = view -> handleClick(fragment, view);
	}

	/**
	 * Wraps a fresh cache file path in a content URI so the camera app can write the photo; the
	 * authority must match the app's FileProvider declaration.
	 */
	private Uri createCameraImageUri() {
		return FileProvider.getUriForFile(HSApplication.getInstance(),
			"com.vijayadiagnostic.app.provider", new File(CacheUtils.newCameraPictureFilePath()));
	}

	private final View.OnClickListener clickListener;

	/**
	 * Factory to create fragment instances with the desired configuration
	 */
	public final static FileChooserFactory FACTORY = new FileChooserFactory();

	/**
	 * Factory class to create fragment instances with the desired configuration
	 */
	public final static class FileChooserFactory {
		// private construction to restrict instance creation outside
		private FileChooserFactory() { }

		/**
		 * Uses FALSE for every flag whose bit is set in the mask.
		 */
		public static FileChooserFragment createWithDefaults(FileChooserFactory factory, Boolean profilePhotoMode,
		                                                     Boolean openCameraOnly, ResultCallback callback,
		                                                     int mask, Object marker) {
			// Bit 1 forces profilePhotoMode false and bit 2 forces openCameraOnly false, e.g. mask
			// 3 ignores both and gives the plain storage-and-camera chooser.
			return factory.create((mask & 1) != 0 ? Boolean.FALSE : profilePhotoMode,
				(mask & 2) != 0 ? Boolean.FALSE : openCameraOnly, callback);
		}

		public final FileChooserFragment create(Boolean profilePhotoMode, Boolean openCameraOnly, ResultCallback<String> callback) {
			final FileChooserFragment fragment = new FileChooserFragment();
			// Null flags count as false; the callback is stored as given.
			fragment.profilePhotoMode = profilePhotoMode != null && profilePhotoMode;
			fragment.openCameraOnly = openCameraOnly != null && openCameraOnly;
			fragment.resultCallback = callback;
			return fragment;
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		requestNoTitle();
		View view = inflater.inflate(R.layout.fragment_file_chooser, container, false);
		TextView uploadImageOrPdf = view.findViewById(R.id.textview_upload_image_or_pdf);
		TextView textView = view.findViewById(R.id.textview_capture_image);
		ImageView galleryImageView = view.findViewById(R.id.image_view_upload_by_gallery);
		ImageView cameraImageView = view.findViewById(R.id.image_view_upload_image_camera);
		Group group = view.findViewById(R.id.group_upload_from_storage);
		TextView uploadPrescriptionView = view.findViewById(R.id.text_view_upload_prescription);


		int stringId;
		if (profilePhotoMode) {
			stringId = R.string.lbl_upload_profile_photo;
		} else {
			stringId = R.string.lbl_upload_pdf_photo;
		}
		uploadImageOrPdf.setText(getString(stringId));

		// Only hides views, and nothing shows them again, so the flag must be set before the view
		// is created.
		if (openCameraOnly) {
			group.setVisibility(View.GONE);
			uploadPrescriptionView.setText(getString(R.string.lbl_open_camera));
		}

		uploadImageOrPdf.setOnClickListener(clickListener);
		textView.setOnClickListener(clickListener);
		galleryImageView.setOnClickListener(clickListener);
		cameraImageView.setOnClickListener(clickListener);

		// getDialog is null when the fragment is not shown as a dialog, so the white background
		// applies only in dialog mode.
		Dialog dialog = getDialog();
		if (dialog != null) {
			Window window = dialog.getWindow();
			if (window != null) {
				window.setBackgroundDrawableResource(R.drawable.shape_rectangle_white);
			}
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearViewCache();
	}

	@Override
	public void clearViewCache() {
		viewCache.clear();
	}

	@Override
	public void onPermissionsResult(int requestCode, @NonNull List<String> permissions) {
		// Each code matches the one handleClick passes to requestPermissions, so each code
		// launches its own action; other codes are ignored.
		switch (requestCode) {
			case 37720:
				launchGalleryPicker();
				break;

			case 30821:
				launchCamera();
				break;
		}
	}

	private void launchCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// These grants let the camera app write its photo to the FileProvider URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

		mCameraImageUri = createCameraImageUri();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);

		// Uses the camera code so onActivityResult reads mCameraImageUri for this result.
		startActivityForResult(intent, 30821);
	}

	/**
	 * Camera views check camera permissions and storage views check file permissions; if held the
	 * action starts now, otherwise the request shows the rationale and carries the same code, so
	 * onPermissionsResult starts it later.
	 */
	private static void handleClick(FileChooserFragment fragment, View view) {
		int id = view.getId();
		switch (id) {
			case R.id.image_view_upload_image_camera:
			case R.id.textview_capture_image: {
				System.out.println("IAm here inclicklistener");
				final String[] permissions = PermissionConstants.PERMISSION_TYPE_CAMERA;
				if (((BaseActivity) fragment.requireActivity()).hasPermissions(permissions)) {
					System.out.println("IAm here has camera permission");
					fragment.launchCamera();
				} else {
					System.out.println("IAm here didn't have camera permission");
					((BaseActivity) fragment.requireActivity()).requestPermissions(permissions,
						fragment.getString(R.string.rationale_camera), 30821);
				}
			}
			break;


			case R.id.image_view_upload_by_gallery:
			case R.id.textview_upload_image_dis:
			case R.id.textview_upload_image_or_pdf: {
				final String[] permissions = PermissionConstants.PERMISSION_TYPE_READ_WRITE_FILE;
				if (((BaseActivity) fragment.requireActivity()).hasPermissions(permissions)) {
					fragment.launchGalleryPicker();
				} else {
					((BaseActivity) fragment.requireActivity()).requestPermissions(permissions,
						fragment.getString(R.string.rationale_external_storage_permissions),
						37720);
				}
			}
			break;
		}
	}

	private void launchGalleryPicker() {
		final String[] mimeTypes = new String[] { "image/*", "application/pdf"};
		String[] array;
		if (profilePhotoMode) {
			array = new String[] { "image/*" };
		} else {
			array = mimeTypes;
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.putExtra(Intent.EXTRA_MIME_TYPES, array);
		intent.setType("*/*");

		startActivityForResult(intent, 37720);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCallback == null) {
			return;
		}
		// Cancelled or failed results leave the fragment open and the callback uncalled.
		if (resultCode == Activity.RESULT_OK) {
			Uri imageUri = null;
			if (requestCode == 30821) {
				imageUri = mCameraImageUri;
			} else if ( requestCode == 37720) {
				// A gallery result without an intent leaves imageUri null, which takes the error
				// toast branch.
				if (data != null) {
					imageUri = data.getData();
				}
			}
			// check if the image is captured successfully
			if (imageUri != null) {
				io.reactivex.Single<String> observable;
				Consumer<String> onSuccess;
				Consumer<Throwable> onError;
				io.reactivex.disposables.CompositeDisposable disposables;
				// The extension picks the route: image extensions are shrunk with a progress
				// message, and anything else, such as a PDF, is resolved straight to a path.
				final String imageExtension = UriUtils.getFileExtension(imageUri);
				if (StringUtilsKt.isImageExtension(imageExtension)) {
					String message = getString(R.string.msg_progress_optimize_image);
					showMessage(message);
					disposables = getDisposables();
					ImageLoader imageLoader = new ImageLoader();
					observable = imageLoader.getImageFile(imageUri.toString());
					FileChooserFragment fragment = this;
					onSuccess = (path) ->
						onOptimizedImageSuccess(fragment, path);
					onError = (error) -> onOptimizedImageError(fragment, error);
				} else {
					disposables = getDisposables();
					observable = UriUtils.getFilePathAsync(imageUri);
					FileChooserFragment fragment = this;
					onSuccess = (path) ->
						onImageSelected(fragment, path);
					onError = (error) -> onImageSelectionError(fragment, error);
				}
				// Kept in the fragment's disposables so the subscription is held with the
				// fragment's others.
				disposables.add(observable.subscribe(onSuccess, onError));
			} else {
				// File path is not available for the given URI.
				Toast.makeText(getContext(), R.string.msg_error_please_select_correct_file,
					Toast.LENGTH_LONG).show();
				// Closes even on this error, so the user must reopen the chooser to try again.
				dismissOrPop();
			}
		}
	}

	/**
	 * Shows the error's message, or null when there is no error object, then closes; no progress
	 * was shown on this route, so none is hidden.
	 */
	private static void onImageSelectionError(FileChooserFragment fragment, Throwable error) {
		UIExtensionsKt.showToast(error == null ? null : error.getMessage(), Toast.LENGTH_LONG);
		fragment.dismissOrPop();
	}

	/**
	 * Unlike the plain path error, this route showed a progress message, so it is hidden first.
	 */
	private static void onOptimizedImageError(FileChooserFragment fragment, Throwable error) {
		fragment.hideProgress();
		UIExtensionsKt.showToast(error == null ? null : error.getMessage(), Toast.LENGTH_LONG);
		fragment.dismissOrPop();
	}

	/**
	 * Hides the optimisation progress, hands the shrunk image's path to the callback and closes.
	 */
	private static void onOptimizedImageSuccess(FileChooserFragment fragment, String imagePath) {
		fragment.hideProgress();

		ResultCallback<String> callback = fragment.resultCallback;
		if (callback != null) {
			callback.onResult(imagePath);
		}
		fragment.dismissOrPop();
	}

	/**
	 * Passes the resolved non-image path to the callback, then closes.
	 */
	private static void onImageSelected(FileChooserFragment fragment, String imagePath) {
		final ResultCallback<String> callback = fragment.resultCallback;
		if (callback != null) {
			callback.onResult(imagePath);
		}
		fragment.dismissOrPop();
	}
}
