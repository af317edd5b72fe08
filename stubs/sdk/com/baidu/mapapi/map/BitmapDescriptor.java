// Stand-in for the Baidu map SDK marker image. The map draws nothing, so it only remembers where
// the image comes from (a resource id or an asset name).
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    private final int resourceId;
    private final String assetName;

    BitmapDescriptor(int resourceId, String assetName) {
        this.resourceId = resourceId;
        this.assetName = assetName;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getAssetName() {
        return assetName;
    }
}
