/*
 * Shows package banners in a RecyclerView and reports a tap on a banner to a ResultCallback.
 * setPackages keeps the caller's list and refreshes every row. Each holder's bind looks up its
 * views, fills the name and the banner image through the application's shared Volley ImageLoader,
 * and sets the click handler.
 */
package com.dranetor.consumer.dashboard.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.constants.ImageUrls;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.packages.model.PackageResponse;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.PackageViewHolder> {

	/**
	 * Null until setPackages; getItemCount treats null as zero rows.
	 */
	private List<PackageResponse> packageList;
	private ResultCallback<PackageResponse> listener;
	private final ImageLoader imageLoader = HSApplication.getInstance().getImageLoader();

	public PackageAdapter() {
		this(false);
	}

	public PackageAdapter(final boolean isHorizontal) {
	}

	@Override
	public int getItemCount() {
		List<PackageResponse> list = packageList;
		return list == null ? 0 : list.size();
	}

	public void setPackages(List<PackageResponse> pkgList) {
		// Keeps the given reference rather than a copy, so edits to that list appear after the
		// next refresh.
		packageList = pkgList;
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(PackageViewHolder holder, final int position) {
		Intrinsics.checkNotNullParameter(holder, "holder");
		holder.bind(packageList.get(position));
	}

	@Override
	public PackageViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
		Intrinsics.checkNotNullParameter(parent, "parent");
		return new PackageViewHolder(UIExtensionsKt.inflateLayout(parent,
				R.layout.item_new_package));
	}

	public ResultCallback<PackageResponse> getListener() {
		return listener;
	}

	public void setListener(ResultCallback<PackageResponse> listener) {
		Intrinsics.checkNotNullParameter(listener, "listener");
		this.listener = listener;
	}

	public final class PackageViewHolder extends RecyclerView.ViewHolder {

		public PackageViewHolder(View itemView) {
			super(itemView);
			Intrinsics.checkNotNullParameter(itemView, "itemView");
		}

		public void bind(PackageResponse response) {
			Intrinsics.checkNotNullParameter(response, "response");
			((TextView) itemView.findViewById(R.id.textview_package_name)).setVisibility(View.GONE);

			// The name view was hidden just above, yet still receives the uppercased serviceLine;
			// a null serviceLine sets null text.
			String serviceLine = response.getServiceLine();
			((TextView) itemView.findViewById(R.id.textview_package_name)).setText(serviceLine == null ? null : serviceLine.toUpperCase());

			NetworkImageView imageView = itemView.findViewById(R.id.imageview_package);
			imageView.setImageUrl(ImageUrls.withDensitySuffix(response.getBannerImageUrl()), imageLoader);

			// Marks this holder not recyclable, so RecyclerView does not reuse it for another
			// position while the flag stays false.
			setIsRecyclable(false);
			// The listener is read at tap time through getListener, so one set after binding still
			// receives taps; with none set, taps do nothing.
			imageView.setOnClickListener(view -> {
				ResultCallback<PackageResponse> callback = getListener();
				if (callback != null) {
					callback.onResult(response);
				}
			});
		}
	}
}
