/*
 * Shows two point-exchange products side by side in one list row. The constructor sizes both
 * images from the screen width and attaches one shared click listener to both cards. bind fills
 * the cards from a ProductPair and hides the right card when the pair has no second product.
 * Product turns server JSON into the records the cards display, and ProductPair groups two of them
 * so an odd-length product list can still fill its last row.
 */
package com.solvero.clcwapp.vip_center.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.appbase.util.image.LoadImageAgent;
import com.solvero.appbase.util.json.ParserMethod;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ItemClickListeners;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 成对的积分兑换产品
 */
public class PairCardHolder extends ViewHolder {
    /**
     * The first* views make up the left card and the second* views the right card; bind fills each
     * group from the matching Product.
     */
    private View firstContainer;
    private ImageView firstImage;
    private TextView firstName;
    private TextView firstScore;
    private View secondContainer;
    private ImageView secondImage;
    private TextView secondName;
    private TextView secondScore;

    public PairCardHolder(View itemView) {
        super(itemView);

        firstContainer = findView(R.id.ll_container1);
        firstImage = (ImageView) findView(R.id.iv_image_1);
        firstName = (TextView) findView(R.id.tv_name_1);
        firstScore = (TextView) findView(R.id.tv_score_1);

        secondContainer = findView(R.id.ll_container2);
        secondImage = (ImageView) findView(R.id.iv_image_2);
        secondName = (TextView) findView(R.id.tv_name_2);
        secondScore = (TextView) findView(R.id.tv_score_2);

        // two cards per row, images keep a 168:120 aspect ratio
        int imageWidth = (DimenUtils.getScreenWidth() -
                DimenUtils.getDimenPixelSize(R.dimen.horizontal_margin) * 2 -
                DimenUtils.dp2px(10.0F)) / 2;
        // The height keeps a 168:120 ratio, and multiplying before dividing keeps integer
        // precision. For example, with a 1080px screen, a 30px margin and 10dp = 30px, the width
        // is (1080 - 60 - 30) / 2 = 495 and the height is 495 * 120 / 168 = 353.
        int imageHeight = imageWidth * 120 / 168;
        firstImage.getLayoutParams().width = imageWidth;
        firstImage.getLayoutParams().height = imageHeight;
        secondImage.getLayoutParams().width = imageWidth;
        secondImage.getLayoutParams().height = imageHeight;

        // Both containers share one listener object. The only per-card data on a tapped container
        // is the Product that bind stores under R.id.tag.
        firstContainer.setOnClickListener(ItemClickListeners.exchangeListener);
        secondContainer.setOnClickListener(ItemClickListeners.exchangeListener);
    }

    @Override
    protected void bind(int position, Object data) {
        // The data must be a ProductPair whose first product is non-null. Only the second product
        // may be null.
        ProductPair pair = (ProductPair)data;
        Product firstProduct = pair.first;
        LoadImageAgent.create()
                .setUrl(firstProduct.image)
                .setFailureResource(R.drawable.default_thumbnail)
                .setLoadingResource(R.drawable.default_thumbnail)
                .setScaledSize(168.0F, 120.0F)
                .setCenterCrop()
                .display(firstImage);
        firstName.setText(firstProduct.title);
        firstScore.setText(String.format(Locale.CHINA, "%s积分", firstProduct.score));
        // The tag is refreshed on every bind, so a recycled row carries the product it currently
        // shows.
        firstContainer.setTag(R.id.tag, firstProduct);

        Product secondProduct = pair.second;
        // A null second product means the row holds the last item of an odd-length list. The right
        // card is then set to GONE and keeps whatever it showed before.
        if (secondProduct != null) {
            LoadImageAgent.create()
                    .setUrl(secondProduct.image)
                    .setFailureResource(R.drawable.default_thumbnail)
                    .setLoadingResource(R.drawable.default_thumbnail)
                    .setScaledSize(168.0F, 120.0F)
                    .setCenterCrop()
                    .display(secondImage);
            secondName.setText(secondProduct.title);
            secondScore.setText(String.format(Locale.CHINA, "%s积分", secondProduct.score));
            secondContainer.setVisibility(View.VISIBLE);
            secondContainer.setTag(R.id.tag, secondProduct);
        } else {
            secondContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Holds a left and a right product for one row. The right one may be null.
     */
    public static class ProductPair {
        public Product first;
        public Product second;

        public ProductPair(Product first, Product second) {
            this.first = first;
            this.second = second;
        }
    }

    public static class Product {
        public String image;
        public String score;
        public String title;
        public String url;

        @ParserMethod
        public static List<Product> parseList(JSONArray array) {
            List<Product> products = new ArrayList<>();

            // A null array gives an empty list. An element that is not a JSON object still adds a
            // Product with all fields null, so the list length always equals the array length.
            int size = (array == null) ? 0 : array.length();
            for (int index = 0; index < size; index++) {
                products.add(parse(array.optJSONObject(index)));
            }
            return products;
        }

        @ParserMethod
        public static Product parse(JSONObject object) {
            Product product = new Product();
            // A null object gives a Product with every field null. For a present object, any
            // missing key reads as an empty string through optString.
            if (object != null) {
                product.image = object.optString("image");
                product.score = object.optString("score");
                product.title = object.optString("title");
                product.url = object.optString("url");
            }
            return product;
        }
    }
}
