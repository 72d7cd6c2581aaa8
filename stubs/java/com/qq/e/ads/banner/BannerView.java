// Stand-in for the GDT (Tencent) ad SDK (not served): present so GDTAdapter's check for the SDK finds it; no member is used.
package com.qq.e.ads.banner;

public class BannerView {
}
