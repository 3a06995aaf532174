/*
 * Shows one page of a face analysis result: a header image and texts, an optional history chart,
 * free gift rows, recommended goods and adverts, all drawn from the single AdapterData kept in
 * item. newInstance sets item and also stores it as JSON in the arguments; createView restores it
 * from there when it is missing, and initUi then fills every section from it once. The chart kind
 * is picked from substrings of nameType5: three names get a column chart on a fixed level axis,
 * and any other name gets a line chart. Taps go to three listeners: this page handles the header
 * image, the more link and recommended rows, giftClick handles gift rows and advertClick handles
 * advert rows.
 */
package com.selnelor.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.previewlibrary.GPreviewBuilder;
import com.selnelor.R;
import com.selnelor.commonlib.base.BaseDialog;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.entity.AIFaceItem;
import com.selnelor.entity.Advert;
import com.selnelor.entity.CsGoodsFree;
import com.selnelor.entity.DetailEntity;
import com.selnelor.entity.Recommend;
import com.selnelor.entity.ResultInfo;
import com.selnelor.ui.activity.AIFaceInfoActivityV2;
import com.selnelor.ui.activity.OrderFormForCartActivity;
import com.selnelor.ui.activity.RecommendListActivity;
import com.selnelor.ui.activity.StoreCardDetailActivity;
import com.selnelor.ui.activity.WebViewActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wmchat.chat.bean.MyImageInfo;
import com.selnelor.wmchat.util.L;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;

public class FragmentAIFaceItemPage extends LazyFragment implements IBaseView.InitUI, View.OnClickListener {

    /**
     * The whole page state; every init method and both click listeners read it, so it must be set,
     * directly or from the arguments, before initUi runs.
     */
    private AIFaceInfoActivityV2.AdapterData item;
    /**
     * Shared by each gift row and by its image, with the CsGoodsFree.Goods in the view tag. A tap
     * on the image, or any tap once the user has already joined the free offer, opens the goods
     * detail in show-only mode. A tap elsewhere on the row, while not yet joined, goes to the
     * confirm dialog in doGift.
     */
    private View.OnClickListener giftClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CsGoodsFree.Goods tag = (CsGoodsFree.Goods) v.getTag();
            if (item.info.isIfJoinFree() || v.getId() == R.id.icon) {
                // The type is fixed at "6" and the store fields are left empty (0 and ""), unlike
                // recommended rows, which pass their own type and store.
                DetailEntity data = new DetailEntity("6", String.valueOf(tag.getId()), 0, "");
                Intent intent = new Intent(mContext, StoreCardDetailActivity.class);
                intent.putExtra("data", data);
                intent.putExtra("showOnly", true);
                startActivity(intent);
            } else {
                doGift(tag);
            }
        }
    };
    /**
     * Shared by all advert rows, with the Advert in the tag; only way 1 does anything, opening the
     * advert URL in the web view, and any other way ignores the tap.
     */
    private View.OnClickListener advertClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Advert tag = (Advert) v.getTag();
            if (tag.getWay() == 1) {
                //跳转h5
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("second_parmas", tag.getUrl());
                intent.putExtra("advertUuid", tag.getUuid());
                intent.putExtra("title", "详情");
                startActivity(intent);
            }
        }
    };

    /**
     * The page state lives in the item field set here, and initUi dereferences it straight away.
     * AdapterData is neither Serializable nor Parcelable, so it also goes into the arguments as
     * JSON, which a page the system recreates reads back. Pages need to be built through this
     * method, not through the bare constructor.
     */
    public static FragmentAIFaceItemPage newInstance(AIFaceInfoActivityV2.AdapterData item) {
        FragmentAIFaceItemPage fragment = new FragmentAIFaceItemPage();
        fragment.item = item;
        Bundle args = new Bundle();
        // Stored as JSON so that createView can rebuild item when the page is recreated from its
        // arguments and the field starts out null.
        args.putString("item", new Gson().toJson(item));
        fragment.setArguments(args);
        return fragment;
    }


    public FragmentAIFaceItemPage() {
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only fills item when it is null, so a page made by newInstance keeps its live object and
        // skips the JSON round trip.
        if (item == null && getArguments() != null) {
            item = new Gson().fromJson(getArguments().getString("item"), AIFaceInfoActivityV2.AdapterData.class);
        }
        // item must already be set here, because this page goes in as the InitUI whose initUi
        // reads item.
        showContentView(R.layout.fragment_ai_face_item_page, this);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void initUi() {
        ImageView image = findViewById(R.id.icon);
        image.setVisibility(View.VISIBLE);
        // Placeholder and error both use the same default shape, so an empty or failing picType5
        // shows the default image.
        Glide.with(this)
                .load(item.picType5)
                .centerCrop()
                .error(R.drawable.shape_default_image)
                .placeholder(R.drawable.shape_default_image)
                .into(image);
        ImageView iconProject = findViewById(R.id.iconProject);
        iconProject.setImageResource(item.iconRes);
        setText(R.id.title, item.nameType5);
        setText(R.id.titleContent, item.descType5);
        // The description block is shown only when titleType5 has text; it then shows titleType5
        // and contentType5, and otherwise both the divider and the block are hidden.
        if (S.isNotEmpty(item.titleType5)) {
            setGone(R.id.desc_line, true);
            setGone(R.id.desc_view, true);
            setText(R.id.desc_title, item.titleType5);
            setText(R.id.desc_content, item.contentType5);
        } else {
            setGone(R.id.desc_line, false);
            setGone(R.id.desc_view, false);
        }

        // The URL goes into the keyed tag that onClick reads back for the preview; the more link
        // carries the whole item in the same way.
        image.setTag(R.id.item_image_key, item.picType5);
        image.setOnClickListener(this);
        findViewById(R.id.more).setTag(R.id.tag_item, item);
        findViewById(R.id.more).setOnClickListener(this);
        // A chart needs at least two results; with zero or one the whole chart section is hidden.
        if (S.isNotEmpty(item.resultList) && item.resultList.size() > 1) {
            //不为空有数据，为空就不显示
            setGone(R.id.chartView, true);
            LineChartView chart = findViewById(R.id.chart);
            ColumnChartView barChartView = findViewById(R.id.bar_chart);
            // With no info the line chart is shown but given null data, so it stays empty.
            if (item.info != null) {
                // The checks run in order and the first substring found wins, so a name that
                // matches two of them gets the first chart kind. The three column charts share a
                // 0..3 or 0..2 level axis, and any other name falls through to the line chart.
                if (item.nameType5.contains("肤质")) {
                    chart.setVisibility(View.GONE);
                    barChartView.setVisibility(View.VISIBLE);
                    initSkinType(item.resultList, barChartView);
                } else if (item.nameType5.contains("黑眼圈")) {
                    chart.setVisibility(View.GONE);
                    barChartView.setVisibility(View.VISIBLE);
                    // initDarkCircle, initDisease and initDefault take an AIFaceItem, so the
                    // result list is wrapped in a fresh one; initSkinType takes the list directly.
                    AIFaceItem firstFaceItem = new AIFaceItem();
                    firstFaceItem.setAiDiagramList(item.resultList);
                    initDarkCircle(firstFaceItem, barChartView);
                } else if (item.nameType5.contains("肌肤问题")) {
                    chart.setVisibility(View.GONE);
                    barChartView.setVisibility(View.VISIBLE);
                    AIFaceItem firstFaceItem = new AIFaceItem();
                    firstFaceItem.setAiDiagramList(item.resultList);
                    initDisease(firstFaceItem, barChartView);
                } else {
                    chart.setVisibility(View.VISIBLE);
                    barChartView.setVisibility(View.GONE);
                    AIFaceItem firstFaceItem = new AIFaceItem();
                    firstFaceItem.setAiDiagramList(item.resultList);
                    initDefault(firstFaceItem, chart);
                }
            } else {
                chart.setVisibility(View.VISIBLE);
                barChartView.setVisibility(View.GONE);
                chart.setLineChartData(null);
            }
        } else {
            setGone(R.id.chartView, false);
        }
        // The gift section is shown whenever freeList has entries, with the heading text chosen by
        // whether the user has already joined the free offer.
        if (S.isNotEmpty(item.freeList)) {
            setGone(R.id.giftView, true);
            if (item.info.isIfJoinFree()) {
                setText(R.id.isJoin, "您已领取过一次商品，不能重复领取");
            } else {
                setText(R.id.isJoin, "任选一件领取");
            }
            initGiftList(findViewById(R.id.recommendBodyGift), item.freeList);
        } else {
            setGone(R.id.giftView, false);
        }

        // Exactly one of the two goods sections can show: the store one when isStoreRecommend is
        // set and the agent one otherwise, each only when recommendList has entries.
        if (item.isStoreRecommend) {
            setGone(R.id.goodsView, false);
            if (S.isNotEmpty(item.recommendList)) {
                setGone(R.id.goodsViewStore, true);
                initRecommendList(findViewById(R.id.recommendBodyStore), item.recommendList);
            } else {
                setGone(R.id.goodsViewStore, false);
            }
        } else {
            setGone(R.id.goodsViewStore, false);
            if (S.isNotEmpty(item.recommendList)) {
                setGone(R.id.goodsView, true);
                initRecommendList(findViewById(R.id.recommendBodyAgent), item.recommendList);
            } else {
                setGone(R.id.goodsView, false);
            }
        }
        // Advert rows go into advertView only when the list has entries; with none, the layout is
        // left as inflated.
        if (S.isNotEmpty(item.info.getAdvertList())) {
            initAdvertList(findViewById(R.id.advertView), item.info.getAdvertList());
        }
    }

    /**
     * Draws at most the first 10 results as a curved line. Point i is placed at x = i + 1,
     * labelled with the result time, and its y comes from parsing the result text, with 0 when the
     * text is not a number. For example, results "3.5", "x" and "4" become points (1, 3.5), (2, 0)
     * and (3, 4).
     */
    private void initDefault(AIFaceItem item, LineChartView chart) {
        if (S.isNotEmpty(item.getAiDiagramList())) {
            int maxSize = 10;
            int size = Math.min(item.getAiDiagramList().size(), maxSize);
            List<PointValue> values = new ArrayList<>(size);
            List<AxisValue> aX = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                PointValue value = new PointValue();
                ResultInfo resultInfo = item.getAiDiagramList().get(i);
                float result = 0;
                try {
                    result = Float.parseFloat(resultInfo.getResult());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                value.set(i + 1, result);
                values.add(value);
                AxisValue axisValue = new AxisValue(i + 1);
                axisValue.setLabel(resultInfo.getTime());
                aX.add(axisValue);
            }

            // getColor(int) on Resources takes the colour from the theme-less resource table.
            Line line = new Line(values).setColor(getResources().getColor(R.color.mainColor));
            line.setCubic(true);
            line.setStrokeWidth(1);
            line.setHasPoints(true);
            line.setPointRadius(2);
            line.setHasLabels(true);

            List<Line> lines = new ArrayList<>();
            lines.add(line);

            // Touch and zoom are off, but container scroll is turned on below, so a horizontal
            // swipe is passed on to the parent view rather than consumed.
            chart.setInteractive(false);
            chart.setZoomEnabled(false);

            LineChartData data = new LineChartData();

            Axis axisX = new Axis();
            axisX.setValues(aX);
            axisX.setHasLines(true);
            axisX.setTextSize(10);
            Axis axisY = new Axis();
            axisY.setTextSize(10);//设置字号

            data.setAxisXBottom(axisX);
            data.setAxisYLeft(axisY);

            data.setLines(lines);
            chart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
            // The data has to be set before the maximum viewport is read, since that viewport is
            // worked out from the points just given.
            chart.setLineChartData(data);

            // Pads the maximum viewport by one unit above and below so points and their labels at
            // the extremes are not clipped; for values 2 to 5 the y range becomes 1 to 6.
            Viewport v = new Viewport(chart.getMaximumViewport());
            v.top += 1;
            v.bottom -= 1;
            chart.setMaximumViewport(v);

            // The visible window is always x = 1 to 10.5 whatever the point count, so three points
            // fill the left part and ten points span the full width with half a unit of margin.
            v.left = 1;
            v.right = maxSize + 0.5f;
            chart.setCurrentViewport(v);
        } else {
            chart.setLineChartData(null);
        }
    }

    /**
     * Builds one single-bar column per result, up to 10, at x = i with the result time as label.
     * The parsed value sets both the bar height and the colour index, so a value of 2 draws a bar
     * two units high in the third colour of the list below.
     */
    private void initDisease(AIFaceItem item, ColumnChartView barChart) {
        if (S.isNotEmpty(item.getAiDiagramList())) {
            int maxSize = 10;
            int size = Math.min(item.getAiDiagramList().size(), maxSize);
            List<String> axisXValues = new ArrayList<>(size);
            // Index equals level: 0 grey, 1 green, 2 blue, 3 red. A fractional value is truncated
            // for the colour, so 2.7 is coloured as level 2 but drawn 2.7 high.
            List<Integer> colorValues = new ArrayList<>(4);
            List<AxisValue> values = new ArrayList<>(size);
            List<Column> lines = new ArrayList<>(size);

            colorValues.add(Color.parseColor("#888888"));
            colorValues.add(Color.parseColor("#85B74F"));
            colorValues.add(Color.parseColor("#009BDB"));
            colorValues.add(Color.parseColor("#ff0000"));

            for (int i = 0; i < size; i++) {
                ResultInfo resultInfo = item.getAiDiagramList().get(i);
                axisXValues.add(resultInfo.getTime());
                // A result that fails to parse stays 0, drawing a zero-height bar with the level-0
                // colour.
                float result = 0;//健康度
                try {
                    result = Float.parseFloat(resultInfo.getResult());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(axisXValues.get(i));
                values.add(axisValue);

                Column column = new Column();
                List<SubcolumnValue> subcolumnValues = new ArrayList<>(1);
                subcolumnValues.add(new SubcolumnValue(result, colorValues.get((int) result)));
                column.setValues(subcolumnValues);
                column.setHasLabels(false);
                column.setHasLabelsOnlyForSelected(false);
                lines.add(column);
            }

            ColumnChartData data = new ColumnChartData(lines);
            Axis axisX = new Axis(values);
            axisX.setHasLines(false);
            axisX.setTextSize(10);
            data.setAxisXBottom(axisX);

            // The y axis shows only the four level labels at 0, 1, 2 and 3, with no numeric ticks;
            // four characters are kept for the label width.
            Axis axisY = new Axis();
            List<AxisValue> yAxisValues = new ArrayList<>(3);
            AxisValue axisValue = new AxisValue(0f);
            axisValue.setLabel("健康");
            yAxisValues.add(axisValue);
            axisValue = new AxisValue(1f);
            axisValue.setLabel("轻度");
            yAxisValues.add(axisValue);
            axisValue = new AxisValue(2f);
            axisValue.setLabel("中度");
            yAxisValues.add(axisValue);
            axisValue = new AxisValue(3f);
            axisValue.setLabel("重度");
            yAxisValues.add(axisValue);
            axisY.setValues(yAxisValues);
            axisY.setHasLines(false);
            axisY.setTextSize(10);
            axisY.setMaxLabelChars(4);
            data.setAxisYLeft(axisY);

            data.setFillRatio(0.5f);
            barChart.setInteractive(false);
            barChart.setColumnChartData(data);

            // Fixing the window at 0 to 3.3 keeps every chart on the same scale, with a level-3
            // bar a little below the top, instead of scaling to the tallest bar present.
            Viewport v = barChart.getMaximumViewport();
            v.top = 3.3f;
            v.bottom = 0;
            barChart.setCurrentViewport(v);

        } else {
            barChart.setColumnChartData(null);
        }
    }

    /**
     * Matches initDisease step for step and differs only in the label at level 0, so a change to
     * one usually belongs in the other too.
     */
    private void initDarkCircle(AIFaceItem item, ColumnChartView barChart) {
        if (S.isNotEmpty(item.getAiDiagramList())) {
            int maxSize = 10;
            int size = Math.min(item.getAiDiagramList().size(), maxSize);
            List<String> axisXValues = new ArrayList<>(size);
            List<Integer> colorValues = new ArrayList<>(4);
            List<AxisValue> values = new ArrayList<>(size);
            List<Column> lines = new ArrayList<>(size);

            colorValues.add(Color.parseColor("#888888"));
            colorValues.add(Color.parseColor("#85B74F"));
            colorValues.add(Color.parseColor("#009BDB"));
            colorValues.add(Color.parseColor("#ff0000"));

            for (int i = 0; i < size; i++) {
                ResultInfo resultInfo = item.getAiDiagramList().get(i);
                axisXValues.add(resultInfo.getTime());
                float result = 0;//健康度
                try {
                    result = Float.parseFloat(resultInfo.getResult());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(axisXValues.get(i));
                values.add(axisValue);

                Column column = new Column();
                List<SubcolumnValue> subcolumnValues = new ArrayList<>(1);
                // Same mapping as the disease chart: the truncated value picks the colour, so
                // level 1 gives the green bar.
                subcolumnValues.add(new SubcolumnValue(result, colorValues.get((int) result)));
                column.setValues(subcolumnValues);
                column.setHasLabels(false);
                column.setHasLabelsOnlyForSelected(false);
                lines.add(column);
            }

            ColumnChartData data = new ColumnChartData(lines);
            Axis axisX = new Axis(values);
            axisX.setHasLines(false);
            axisX.setTextSize(10);
            data.setAxisXBottom(axisX);

            Axis axisY = new Axis();
            List<AxisValue> yAxisValues = new ArrayList<>(3);
            AxisValue axisValue = new AxisValue(0f);
            axisValue.setLabel("无");
            yAxisValues.add(axisValue);
            axisValue = new AxisValue(1f);
            axisValue.setLabel("轻度");
            yAxisValues.add(axisValue);
            axisValue = new AxisValue(2f);
            axisValue.setLabel("中度");
            yAxisValues.add(axisValue);
            axisValue = new AxisValue(3f);
            axisValue.setLabel("重度");
            yAxisValues.add(axisValue);
            axisY.setValues(yAxisValues);
            axisY.setHasLines(false);
            axisY.setTextSize(10);
            axisY.setMaxLabelChars(4);
            data.setAxisYLeft(axisY);

            data.setFillRatio(0.5f);
            barChart.setInteractive(false);
            barChart.setColumnChartData(data);

            // The same fixed 0 to 3.3 window as the disease chart, so both draw at the same scale.
            Viewport v = barChart.getMaximumViewport();
            v.top = 3.3f;
            v.bottom = 0;
            barChart.setCurrentViewport(v);

        } else {
            barChart.setColumnChartData(null);
        }
    }

    /**
     * Takes the list directly and uses three levels, 0 to 2, each with its own colour and y label;
     * the value again sets both height and colour, so 1 draws a one-unit bar in the second colour.
     */
    private void initSkinType(List<ResultInfo> infos, ColumnChartView barChart) {
        if (S.isNotEmpty(infos)) {
            int maxSize = 10;
            int size = Math.min(infos.size(), maxSize);
            List<String> axisXValues = new ArrayList<>(size);
            List<Integer> colorValues = new ArrayList<>(3);
            List<AxisValue> values = new ArrayList<>(size);
            List<Column> lines = new ArrayList<>(size);

            // Unlike the four-colour charts, there is no grey entry here: level 0 maps to green, 1
            // to blue and 2 to red.
            colorValues.add(Color.parseColor("#85B74F"));
            colorValues.add(Color.parseColor("#009BDB"));
            colorValues.add(Color.parseColor("#ff0000"));

            for (int i = 0; i < size; i++) {
                ResultInfo resultInfo = infos.get(i);
                axisXValues.add(resultInfo.getTime());
                float result = 0;
                try {
                    result = Float.parseFloat(resultInfo.getResult());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                AxisValue axisValue = new AxisValue(i);
                axisValue.setLabel(axisXValues.get(i));
                values.add(axisValue);

                Column column = new Column();
                List<SubcolumnValue> subcolumnValues = new ArrayList<>(1);
                subcolumnValues.add(new SubcolumnValue(result, colorValues.get((int) result)));
                column.setValues(subcolumnValues);
                column.setHasLabels(false);
                column.setHasLabelsOnlyForSelected(false);
                lines.add(column);
            }

            ColumnChartData data = new ColumnChartData(lines);
            Axis axisX = new Axis(values);
            axisX.setHasLines(false);
            axisX.setTextSize(10);
            data.setAxisXBottom(axisX);

            Axis axisY = new Axis();
            List<AxisValue> yAxisValues = new ArrayList<>(3);
            AxisValue axisValue = new AxisValue(0f);
            axisValue.setLabel("干性");
            yAxisValues.add(axisValue);
            axisValue = new AxisValue(1f);
            axisValue.setLabel("混合");
            yAxisValues.add(axisValue);
            axisValue = new AxisValue(2f);
            axisValue.setLabel("油性");
            yAxisValues.add(axisValue);
            axisY.setValues(yAxisValues);
            axisY.setHasLines(false);
            axisY.setTextSize(10);
            axisY.setMaxLabelChars(4);
            data.setAxisYLeft(axisY);

            data.setFillRatio(0.5f);
            barChart.setInteractive(false);
            barChart.setColumnChartData(data);

            Viewport v = barChart.getMaximumViewport();
            // The top is 2.2 rather than 3.3 because the highest level here is 2, so a level-2 bar
            // ends just below the top.
            v.top = 2.2f;
            v.bottom = 0;
            barChart.setCurrentViewport(v);

        } else {
            barChart.setColumnChartData(null);
        }
    }


    /**
     * Asks for confirmation first; only onSure carries on to the order screen, and cancelling does
     * nothing.
     */
    private void doGift(CsGoodsFree.Goods goods) {
        BaseDialog.showDialog(mContext, "免费领", "每个用户只可领取一次，领取商品需要支付运费，确定领取该商品？", "领取", "取消", new BaseDialog.DialogClick() {
            @Override
            public void onSure() {
                doGiftNet(goods);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Goes straight to the cart order form with the chosen goods; no request is made from this
     * page.
     */
    private void doGiftNet(CsGoodsFree.Goods item) {
        OrderFormForCartActivity.startActivity(mContext, item);
    }

    /**
     * Clears the layout, then adds one inflated row per advert, with a one-pixel grey divider
     * before every row except the first and a 12 dp top margin on dividers and rows. The Advert is
     * kept in the row tag for advertClick.
     */
    private void initAdvertList(LinearLayout layout, ArrayList<Advert> items) {
        // Clearing first means a second call replaces the rows instead of adding to them.
        layout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            Advert item = items.get(i);
            if (i > 0) {
                View line = new View(mContext);
                line.setBackgroundColor(Color.parseColor("#dddddd"));
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                lineParams.topMargin = S.dp2px(mContext, 12);
                layout.addView(line, lineParams);
            }

            View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_advert_list, null);
            ImageView image = rootView.findViewById(R.id.icon);
            String url = UrlUtils.getImageUrl(item.getPicList());
            Glide.with(this).load(url).error(R.drawable.shape_default_image).placeholder(R.drawable.shape_default_image).centerCrop().into(image);
            TextView title = rootView.findViewById(R.id.name);
            title.setText(item.getTitle());
            TextView content = rootView.findViewById(R.id.desc);
            content.setText(item.getContent());
            rootView.setTag(item);
            rootView.setOnClickListener(advertClick);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = S.dp2px(mContext, 12);
            layout.addView(rootView, params);
        }
    }

    /**
     * Builds gift rows like the advert list, with the goods in the tag of both the row and its
     * image, so giftClick can tell them apart by view id.
     */
    private void initGiftList(LinearLayout layout, ArrayList<CsGoodsFree.Goods> items) {
        layout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            CsGoodsFree.Goods item = items.get(i);
            if (i > 0) {
                View line = new View(mContext);
                line.setBackgroundColor(Color.parseColor("#dddddd"));
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                lineParams.topMargin = S.dp2px(mContext, 12);
                layout.addView(line, lineParams);
            }

            View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_list, null);
            ImageView image = rootView.findViewById(R.id.icon);
            String url = UrlUtils.getImageUrl(item.getProductPic());
            L.e(url);
            Glide.with(this).load(url).error(R.drawable.shape_default_image).placeholder(R.drawable.shape_default_image).centerCrop().into(image);
            image.setTag(item);
            image.setOnClickListener(giftClick);
            TextView title = rootView.findViewById(R.id.name);
            title.setText(item.getProductName());
            TextView name = rootView.findViewById(R.id.type);
            name.setText(item.getSpecification());
            TextView type = rootView.findViewById(R.id.price);
            // The price slot shows a claimed or free label, taken from the page item rather than
            // from the goods, so every row shows the same text.
            type.setText(this.item.info.isIfJoinFree() ? "已领取" : "免费领取");
            rootView.setTag(item);
            rootView.setOnClickListener(giftClick);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = S.dp2px(mContext, 12);
            layout.addView(rootView, params);
        }
    }
    /**
     * Builds recommended goods rows routed to this page's onClick; goods types 5 and 6 are
     * labelled one way and all others the other way, but the label view is set invisible while
     * still taking up its space.
     */
    private void initRecommendList(LinearLayout layout, ArrayList<Recommend> items) {
        layout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            Recommend item = items.get(i);
            if (i > 0) {
                View line = new View(mContext);
                line.setBackgroundColor(Color.parseColor("#dddddd"));
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                lineParams.topMargin = S.dp2px(mContext, 12);
                layout.addView(line, lineParams);
            }

            View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_list, null);
            ImageView image = rootView.findViewById(R.id.icon);
            String url = UrlUtils.getImageUrl(item.getGoodsPic());
            L.e(url);
            Glide.with(this).load(url).error(R.drawable.shape_default_image).placeholder(R.drawable.shape_default_image).centerCrop().into(image);
            TextView title = rootView.findViewById(R.id.name);
            title.setText(item.getGoodsName());
            TextView name = rootView.findViewById(R.id.type);
            name.setText(item.getGoodsType() == 5 || item.getGoodsType() == 6 ? "产品" : "卡项");
            name.setVisibility(View.INVISIBLE);
            TextView type = rootView.findViewById(R.id.price);
            type.setText(S.getPriceString(item.getGoodsPrice()));
            rootView.setTag(item);
            // The onClick switch only handles this row when the inflated root has the
            // recommendBody id; any other id falls through and does nothing.
            rootView.setOnClickListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = S.dp2px(mContext, 12);
            layout.addView(rootView, params);
        }
    }

    @Override
    protected void destroyViewAndThing() {

    }

    @Override
    public void onClick(View v) {
        // The recommended row opens the goods detail with its own type, goods id and store, while
        // the more link opens the list for the id of the first recommended goods.
        switch (v.getId()) {
            case R.id.icon:
                final Rect rect = new Rect();
                // The URL comes from the keyed tag set in initUi, and the on-screen bounds let the
                // preview start from where the image sits.
                String source = (String) v.getTag(R.id.item_image_key);
                v.getGlobalVisibleRect(rect);
                MyImageInfo info = new MyImageInfo();
                info.setBounds(rect);
                // The prefix is added before the URL is handed to the preview as a single image.
                info.setUrl("[.gif]" + source);
                GPreviewBuilder.from(this)
                        .setCurrentIndex(0)
                        .setSingleData(info)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .setSingleFling(true)
                        .setDrag(false)
                        .setSingleShowType(false)
                        .start();
                break;
            case R.id.more:
                RecommendListActivity.startActivity(mContext, this.item.recommendList.get(0).getId());
                break;
            case R.id.recommendBody:
                Recommend item = (Recommend) v.getTag();
                DetailEntity data = new DetailEntity(String.valueOf(item.getGoodsType()), String.valueOf(item.getGoodsId()), item.getStoreId(), item.getStoreName());
                Intent intent = new Intent(mContext, StoreCardDetailActivity.class);
                intent.putExtra("data", data);
                startActivity(intent);
                break;
        }
    }

    /**
     * A true second argument makes the view visible and false removes it from layout; unlike
     * setText there is no null check, so the id must exist in the inflated layout.
     */
    private void setGone(int id, boolean show) {
        View root = findViewById(id);
        if (show) {
            root.setVisibility(View.VISIBLE);
        } else {
            root.setVisibility(View.GONE);
        }
    }

    /**
     * Silently skips ids not found in the layout, so a missing view just leaves its text unset.
     */
    private void setText(int id, String text) {
        TextView textView = findViewById(id);
        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
    }

}
