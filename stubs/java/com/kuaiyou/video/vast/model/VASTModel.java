// Stand-in for the kuaiyou AdView SDK (not served): a VAST ad, holding its creatives in play order.
package com.kuaiyou.video.vast.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VASTModel implements Serializable {
    private final List<VASTCreative> creativeList = new ArrayList<>();

    public List<VASTCreative> getCreativeList() {
        return creativeList;
    }
}
