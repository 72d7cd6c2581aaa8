package com.galribex.natives;

import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;
import com.galribex.util.obj.Ration;
import com.qq.e.ads.nativ.NativeADDataRef;

/** One native ad as an adapter returns it; origin is the ad network's own object. */
public class NativeAdInfo {
	private Ration ration;
	private Object origin;
	private String title;
	private String iconUrl;
	private String imageUrl;
	private String description;

	public void setRation(Ration ration) {
		this.ration = ration;
	}

	public void setOrigin(Object origin) {
		this.origin = origin;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** Hands a click on the view showing this ad (at x, y) to the ad network that served it. */
	public void onClick(View view, int x, int y) {
		if (origin instanceof NativeResponse) {
			((NativeResponse) origin).handleClick(view);
		} else if (origin instanceof NativeADDataRef) {
			((NativeADDataRef) origin).onClicked(view);
		}
	}
}
