/*
 * Holds one lazily created, shared set of parallel tables for a five-slot bottom bar: index i of
 * each id array gives slot i's frame, icon, selected icon and page layout, while radios and images
 * start as nulls for callers to fill.
 */
package com.ixritra.bean;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixritra.activity.R;

public class BottomViewItem {
    public int viewNum = 5;

    /**
     * Sized from viewNum when the object is built; the id arrays below list five entries of their
     * own and do not follow viewNum.
     */
    public FrameLayout[] radios = new FrameLayout[viewNum];
    public ImageView[] images = new ImageView[viewNum];
    //选择框id
    public int[] radio_id = {
            R.id.rb1,R.id.rb2,R.id.rb3,R.id.rb4,R.id.rb5
    };
    //图片id
    public int[] images_id = {
            R.id.rb1_im,R.id.rb2_im,R.id.rb3_im,R.id.rb4_im,R.id.rb5_im
    };

    //图片被选中
    public int[] images_on_id = {
            R.id.rb1_im_on,R.id.rb2_im_on,R.id.rb3_im_on,R.id.rb4_im_on,R.id.rb5_im_on
    };
    //对应的几个布局id
    public int[] layouts_id = {
            R.layout.index_shouye,R.layout.index_xiaoxi,R.layout.activity_jiaofeizl,R.layout.index_dingdan,R.layout.index_wode
    };
    public static BottomViewItem instance;

    /**
     * Creates the object on the first call and returns that same object on every later call.
     */
    public static BottomViewItem getInstance(){
        if(instance==null){
            instance = new BottomViewItem();
        }
        return instance;
    }

}
