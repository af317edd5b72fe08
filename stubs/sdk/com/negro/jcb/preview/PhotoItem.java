// Stand-in for the photo preview library's picture entry: the address of one picture to show
// (a web URL or a local path) and an optional thumbnail address, which the stand-in never uses.
package com.negro.jcb.preview;

import java.io.Serializable;

public class PhotoItem implements Serializable {

    private final String url;
    private final String thumbnailUrl;

    public PhotoItem(String url, String thumbnailUrl) {
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
