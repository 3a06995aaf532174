/*
 * Builds a page of activity items locally, serialises it with Gson as a DataResult with code
 * "200", and waits one second before returning the JSON. The first page (pageNum 0) starts with
 * four items of types 1 to 4, the first carrying rows of pictures from Test. Every page is then
 * padded with type-0 items up to pageSize.
 */
package com.selnelor.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.entity.ActivityItem;
import com.selnelor.entity.ItemOneData;
import com.selnelor.entity.base.DataResult;
import com.selnelor.utils.Test;

import java.util.ArrayList;
import java.util.List;

public class GetActivityListLoader extends AbstractAsyncNetRequestTaskLoader<String>{

	private int pageNum, pageSize;

	public GetActivityListLoader(Context context, int pageNum, int pageSize) {
		super(context);
		this.pageNum = pageNum;
		this.pageSize = pageSize;
	}

	@Override
	protected String loadData() throws Exception {
		DataResult<List<ActivityItem>> data = new DataResult<List<ActivityItem>>();
		data.setCode("200");
		data.setMsg("");
		List<ActivityItem> items = new ArrayList<ActivityItem>();
		if(pageNum == 0)
		{
			ActivityItem one = new ActivityItem();
			one.setType(1);
			one.setOneImages(Test.randomBigPicArray());
			// One row per entry of the oneImages array, each row holding three ItemOneData objects
			// with a picture from Test.randomBigPic(); a five-element array yields five rows and
			// fifteen items.
			List<List<ItemOneData>> pics = new ArrayList<List<ItemOneData>>(one.getOneImages().length);
			for(int i=0;i<one.getOneImages().length;i++)
			{
				List<ItemOneData> horizontal = new ArrayList<ItemOneData>();
				ItemOneData temp = new ItemOneData();
				temp.setPic(Test.randomBigPic());
				horizontal.add(temp);
				temp = new ItemOneData();
				temp.setPic(Test.randomBigPic());
				horizontal.add(temp);
				temp = new ItemOneData();
				temp.setPic(Test.randomBigPic());
				horizontal.add(temp);
				pics.add(horizontal);
			}
			one.setOneData(pics);
			items.add(one);

			one = new ActivityItem();
			one.setType(2);
			items.add(one);

			one = new ActivityItem();
			one.setType(3);
			items.add(one);

			one = new ActivityItem();
			one.setType(4);
			items.add(one);
		}

		// Starts from the current count, so page 0 gets pageSize minus 4 filler items (six when
		// pageSize is 10) and other pages get pageSize. A pageSize at or below the current count
		// adds none.
		for(int i=items.size();i<pageSize;i++)
		{
			
			ActivityItem item = new ActivityItem();
			item.setType(0);
			items.add(item);
		}

		data.setData(items);

		String str = new Gson().toJson(data);
		// Pauses the calling thread for one second; an interrupt raises InterruptedException out
		// of loadData.
		Thread.sleep(1000);
		return str;
	}
}
