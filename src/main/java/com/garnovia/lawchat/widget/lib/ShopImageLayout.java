/*
 * Lays out product images stacked top to bottom. The first few fill the full width at a 3:2 ratio,
 * and any remaining ones sit two per row as squares. setImagesData stores the width, picks
 * placeholder options, and grows or shrinks the ImageView children to match the list;
 * layoutChildrenView then sets this view's height and the rows field for the image count and calls
 * setMoreImage. setMoreImage loads each image, asks findPosition for its row and column, and lays
 * the child out directly, so onLayout does nothing. The columns field is shared between
 * setMoreImage and findPosition, and rows must be set before either of them runs.
 */
package com.garnovia.lawchat.widget.lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.net.request.URL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情或者商品列表图片
 */
public class ShopImageLayout extends ViewGroup implements View.OnClickListener{
    private int rows,columns;
    /**
     * Raw list of image paths from setImagesData, stored without copying. It is null until the
     * first call, which is how the first load is detected.
     */
    private List listData;
    private NineGridlayout.ImgOnClickBack imgOnClickBack;
    /**
     * Spacing in pixels between stacked images and between the two images of a row.
     */
    private int gap=10;
    /**
     * Width passed to setImagesData; every child's width and height is derived from it.
     */
    private int totalWidth;
    /**
     * Children laid out in the latest pass, in index order. It is cleared at the start of each
     * layoutChildrenView so that setImageListener wires only current views.
     */
    private List<ImageView> imgs=new ArrayList<>();
    private int count=0;
    private DisplayImageOptions options;
    /**
     * Paths exactly as received. The entry at the clicked index is what onClick passes to the
     * callback.
     */
    private String[] imgPathsCollect=null;
    /**
     * Full URLs built by URL.getFileUrl for each path.
     */
    private String[] imgPaths=null;
    private Context context;

    public ShopImageLayout(Context context) {
        super(context);
    }

    public ShopImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor stores context.
        this.context=context;
    }

    // 行列计算，生成子view位置
    private void layoutChildrenView() {
        int count = listData.size();
        imgs.clear();
        ViewGroup.LayoutParams params=getLayoutParams();
        // The height adds 2*totalWidth/3 for each full-width image, (totalWidth-gap)/2 for each
        // square row, and one gap between rows. With totalWidth 900 and gap 10, five images give
        // 600*3 + 445 + 30 = 2275. Counts outside 1 to 9 match no case, so nothing is laid out and
        // imgs stays empty.
        switch (listData.size()){
            case 1:
                // One image fills the width with height two thirds of it, so a width of 900 gives
                // 600.
                params.height=2*totalWidth/3;
                setLayoutParams(params);
                rows=1;
                setMoreImage(1,1);
                break;
            case 2:
                // The expression is evaluated left to right in integers, so it is
                // (2*totalWidth/3)*2 plus one gap, for example 600*2 + 10 = 1210.
                params.height=2*totalWidth/3*2+gap;
                setLayoutParams(params);
                rows=2;
                setMoreImage(2,2);
                break;
            case 3:
                params.height=2*totalWidth/3*3+gap*2;
                setLayoutParams(params);
                rows=3;
                setMoreImage(3,3);
                break;
            case 4:
                params.height=2*totalWidth/3*4+gap*3;
                setLayoutParams(params);
                rows=4;
                setMoreImage(4,4);
                break;
            case 5:
                // Three full-width images and one row of two squares make four rows and three
                // gaps.
                params.height=2*totalWidth/3*3+(totalWidth-gap)/2+gap*3;
                setLayoutParams(params);
                rows=4;
                setMoreImage(5,3);
                break;
            case 6:
                // Four full-width images followed by one square row.
                params.height=2*totalWidth/3*4+(totalWidth-gap)/2+gap*4;
                setLayoutParams(params);
                rows=5;
                setMoreImage(6,4);
                break;
            case 7:
                /*2*totalWidth/3*3+(totalWidth-gap)+gap*5*/
                params.height=2*totalWidth/3*3+(totalWidth-gap)+gap*5;
                setLayoutParams(params);
                rows=5;
                setMoreImage(7,3);
                break;
            case 8:
                // Four full-width images followed by two square rows.
                params.height=2*totalWidth/3*4+(totalWidth-gap)+gap*5;
                setLayoutParams(params);
                rows=6;
                setMoreImage(8,4);
                break;
            case 9:
                /**
                 *因为第一张图片是全屏的，所以不用在减去gap
                */
                params.height=3*(totalWidth-gap)/2+2*totalWidth/3*3+gap*5;
                setLayoutParams(params);
                rows=6;
                setMoreImage(9,3);
                break;

        }
        // Runs after layout so that imgs already holds the views to wire.
        setImageListener();
    }

    /**
     * imgCount is the number of images and number is how many of them, counted from the start, are
     * full width; the rest are squares, two per row. Each child must already exist at its index,
     * because getChildAt is cast to ImageView without a check.
     */
    private void setMoreImage(int imgCount,int number){
        for (int i=0;i<imgCount;i++){
            int width=0,height=0;
            // Sets columns to 1 or 2 before findPosition reads it. For four or fewer images,
            // findPosition uses this value unchanged.
            if (i<number) {
                columns=1;
                width=totalWidth;
                height=width*2/3;
            }else{
                columns=2;
                width=(totalWidth-gap)/2;
                height=width;
            }
            ImageView img = (ImageView) getChildAt(i);
            // The displayed image loads from the path with "-s" appended, whereas setImageListener
            // builds click URLs from the path as given.
            ImageLoader.getInstance().displayImage(URL.getFileUrl(listData.get(i)+"-s"), img,options);
            int[] position=findPosition(i,imgCount);
            // This default top assumes equal rows of this image's height, so at width 900 the
            // third of three images gets (600+10)*2 = 1220. Above four images the square rows
            // follow rows of a different height, so the switch below replaces top.
            int top=(height+gap)*position[0];
            /*如果图片大于四张，三行两列只处理九宫格的，六行一列的只处理6.7.8.9*/
            if (imgCount>4) {
                switch (imgCount){
                    case 5:
                        if(i>2)
                            top=3*(totalWidth*2/3+gap);
                        break;
                    case 6:
                        if(i>3)
                            top=4*(totalWidth*2/3+gap);
                        break;
                    case 7:
                        if(i>2&&i<5)
                            top=3*(totalWidth*2/3+gap);
                        else if(i>=5)
                            top=3*(totalWidth*2/3+gap)+(totalWidth-gap)/2+gap;
                        break;
                    case 8:
                        if(i>3&&i<6)
                            top=4*(totalWidth*2/3+gap);
                        else if(i>=6)
                            top=4*(totalWidth*2/3+gap)+(totalWidth-gap)/2+gap;
                        break;
                    case 9:
                        if(i>2&&i<5)
                            top=3*(totalWidth*2/3+gap);
                        else if(i>=5&&i<7)
                            top=3*(totalWidth*2/3+gap)+(totalWidth-gap)/2+gap;
                        else if(i>=7)
                            top=3*(totalWidth*2/3+gap)+totalWidth+gap;
                        break;
                }
            }
            // Left is 0 for column 0; for a square in column 1 at width 900 it is 445 + 10 = 455.
            int left= (width+gap)*position[1];
            img.layout(left,top,left+width,top+height);
            // The tag is the child's index, which onClick reads back.
            img.setTag(i);
            imgs.add(img);
        }
    }

    /**
     * 设置图片点击事件解析
     */
    private void setImageListener(){
        // Recreated on every layout so that their length matches the current list. Entries are
        // cast to String, so the list must hold strings.
        imgPaths=new String[listData.size()];
        imgPathsCollect=new String[listData.size()];
        for(int i=0;i<listData.size();i++){
            imgPaths[i]= URL.getFileUrl((String) listData.get(i));
            imgPathsCollect[i]=(String) listData.get(i);
        }
        for (int i=0;i<imgs.size();i++){
            imgs.get(i).setOnClickListener(this);
        }
    }

    /*
    * 九宫格图片位置
    * */
    private int[] findPosition(int childNum,int count){
        int[] position=new int[2];
        boolean flag=true;
        for(int i=0;i<rows;i++){
            // Above four images, the first three or four rows get one column and the rest get two,
            // replacing what setMoreImage set.
            if(count>4) {
                if (count==5) {
                    if (i < 3)
                        columns = 1;
                    else
                        columns = 2;
                } else  if (count==6) {
                    if (i < 4)
                        columns = 1;
                    else
                        columns = 2;
                }else  if (count==7) {
                    if (i < 3)
                        columns = 1;
                    else
                        columns = 2;
                }else  if (count==8) {
                    if (i < 4)
                        columns = 1;
                    else
                        columns = 2;
                }else  if (count==9) {
                    if (i < 3)
                        columns = 1;
                    else
                        columns = 2;
                }
            }
            // Normally a cell's number is i + j, so with five images child 3 is at row 3 column 0
            // and child 4 at row 3 column 1.
            for(int j=0;j<columns;j++){
                /** 将从3行一列和6行一列的都变成6行两列模拟*/
                if(count>6&&count<9){
                    if(i==rows-1){
                        if((i+j+1)==childNum) {
                            position[0] = i;
                            position[1] = j;
                            flag=false;
                            break;
                        }
                    }else {
                        if ((i + j) == childNum) {
                            position[0] = i;
                            position[1] = j;
                            flag = false;
                            break;
                        }
                    }
                } else if(count>=9){
                    if(i>=rows-2){
                        if((i+j+1)==childNum) {
                            position[0] = i;
                            position[1] = j;
                            flag=false;
                            break;
                        }
                    }else {
                        if ((i + j) == childNum) {
                            position[0] = i;
                            position[1] = j;
                            flag = false;
                            break;
                        }
                    }
                }
                else if ((i + j) == childNum) {
                    position[0] = i;
                    position[1] = j;
                    flag = false;
                    break;
                }
            }
                // Stops the row loop once the inner loop has found the child.
                if (!flag)
                    break;


        }
        return position;
    }

    public int getGap() {
        return gap;
    }

    /**
     * Takes effect on the next setImagesData.
     */
    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setImagesData(List<String> lists,int screenWidth) {
        // Stored before the empty check, so even an ignored call updates the width.
        this.totalWidth=screenWidth;
        if (lists == null || lists.isEmpty()) {
            return;
        }
        // A single image uses the large placeholder drawable, and more than one uses the small
        // one.
        if(lists.size()==1){
            options  = new DisplayImageOptions.Builder().cacheOnDisk(true)
                    .cacheInMemory(true).showImageForEmptyUri(R.drawable.home_shangpinjiazai).showImageOnLoading(R.drawable.home_shangpinjiazai)
                    .showImageOnFail(R.drawable.home_shangpinjiazai).build();
        }else {
            options  = new DisplayImageOptions.Builder().cacheOnDisk(true)
                    .cacheInMemory(true).showImageForEmptyUri(R.drawable.spxq_tupianjiazai_xiaotu).showImageOnLoading(R.drawable.spxq_tupianjiazai_xiaotu)
                    .showImageOnFail(R.drawable.spxq_tupianjiazai_xiaotu).build();
        }
        if (listData == null) {//首次载入
            for (int i = 0; i < lists.size(); i++) {
                addView(generateImageView(), generateDefaultLayoutParams());
            }
        } else {
            // Children are added or removed only by the size difference, so existing ImageViews
            // are reused for the new paths.
            int oldSize = listData.size();
            int newSize = lists.size();
            if (oldSize > newSize) {//移除
                removeViews(newSize - 1, oldSize - newSize);
            } else if (oldSize < newSize) {//添加
                for (int i = 0; i < newSize - oldSize; i++) {
                    addView(generateImageView(), generateDefaultLayoutParams());
                }
            }
        }
        this.listData=lists;
        layoutChildrenView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    private void generateChildrenLayout(int numOfPhotos) {
        // The if chain below sets the final values: up to three photos give one row with that many
        // columns, four give 2 by 2, five or six give 2 rows by 3 columns, and more give 3 by 3.
        switch (numOfPhotos) {
            case 1:
                rows = 1;
                columns = 1;
                break;
            case 2:
            case 3:
                rows = 2;
                columns = 1;
                break;
        }
        if (numOfPhotos <= 3) {
            rows = 1;
            columns = numOfPhotos;
        } else if (numOfPhotos <= 6) {
            rows = 2;
            columns = 3;
            if (numOfPhotos == 4)
                columns = 2;
        } else {
            rows = 3;
            columns = 3;
        }
    }

    /**
     * The callback receives the clicked index and its raw path. Without one, clicks do nothing.
     */
    public void setShopImgOnClick(NineGridlayout.ImgOnClickBack imgOnClickBack){
        this.imgOnClickBack=imgOnClickBack;
    }


    /**
     * CENTER_CROP fills the child's bounds, and the fixed background shows until an image is
     * drawn.
     */
    private ImageView generateImageView() {
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setBackgroundColor(Color.parseColor("#f5f5f5"));
        return iv;
    }

    @Override
    public void onClick(View v) {
        ImageView iv = (ImageView) v;
        int pos=(int)v.getTag();
        int id=0;
        // For tags 0 to 8 the id equals the tag; any other tag falls back to id 0.
        switch (pos){
            case 1:
                id=1;
                break;
            case 2:
                id=2;
                break;
            case 3:id=3;
                break;
            case 4:id=4;
                break;
            case 5:id=5;
                break;
            case 6:id=6;
                break;
            case 7:id=7;
                break;
            case 8:id=8;
                break;
        }
        // imgPaths stays null until setImageListener has run, so clicks before the first layout
        // are ignored.
        if(imgPaths==null)
            return;
        if(imgOnClickBack!=null)
            imgOnClickBack.setImgOnClick(id,imgPathsCollect[id]);


    }


}
