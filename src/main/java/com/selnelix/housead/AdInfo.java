/*
 * Holds one parsed ad: its id, popup and full-screen image URLs and links, their decoded bitmaps,
 * and the tasks downloading them.
 */
package com.selnelix.housead;

import android.graphics.Bitmap;

public class AdInfo
{
    public String AdId;

    public String PopupBannerUrl;
    public String PopupLink;
    public Bitmap PopupImage;
    public DownloadTask PopupTask;

    public String FullscreenBannerUrl;
    public String FullscreenLink;
    public Bitmap FullScreenImage;
    public DownloadTask FullScreenTask;
    public boolean ShowPG;
}
