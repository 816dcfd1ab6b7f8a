/*
 * Holds one wallpaper's image URLs and a display title. The low resolution URL is kept twice, as
 * thumbImage and imageUrl, and the title joins width and height, so 1080 and 1920 give "1080 X
 * 1920".
 */
package app.wallpaper;

/**
 * One entry of the "Data" list, built from its six keys in the order fetchWallpapers reads them.
 */
public class WallpaperItem {
    public String bigImage, thumbImage, imageUrl, title;

    public WallpaperItem(String imageFull, String imageLow, String extension, String size, String width, String height) {
        this.bigImage = imageFull;
        this.thumbImage = imageLow;
        // the grid shows the low resolution image
        this.imageUrl = imageLow;
        // the same "W X H" form as the info dialog
        this.title = width + " X " + height;
    }
}
