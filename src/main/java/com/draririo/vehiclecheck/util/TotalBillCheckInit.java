/*
 * Builds inspection check-item lists by vehicle type and turns check results into comma-separated
 * strings for upload. initCheckList and initCheckListStringArray branch on the same type strings,
 * picking an item builder and a string array resource. For signal lights, initLightsCheckList
 * parses a comma string into five items, getLightListExtra joins their pass values back into that
 * form, and checkLightResult grades them. Pass values are -1 unchecked, 0 failed, 1 passed.
 */
package com.draririo.vehiclecheck.util;

import android.app.Activity;
import android.text.TextUtils;

import com.draririo.vehiclecheck.R;
import com.draririo.vehiclecheck.model.BillCheckItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 单据验车的各个检查项,初始化列表
 */
public class TotalBillCheckInit {

	/**
	 * 根据不同的课车类型初始化检查表
	 * 
	 * @param carType 车辆类型
	 * @param settingCheck gongchang: 工厂设置的检查
	 * @return
	 */
	public static List<BillCheckItem> initCheckList(String carType,
			String settingCheck){
		List<BillCheckItem> checklist = null;
		// Any type other than the two matched strings, including null, falls through to the
		// chengpinche list; equals is called on the literal, so a null type does not throw.
		if ("caoche".equals(carType)) {
			checklist = initCaocheCheckList(settingCheck);
		}else if ("feichengpinche".equals(carType)) {
			// This builder takes no settingCheck, so the factory setting has no effect for this
			// type.
			checklist = initFeiChengpincheCheckList();
		} else {
			checklist = initChengpincheCheckList(settingCheck);
		}

		return checklist;
	}

	/**
	 * 初始化字符串列表
	 * 
	 * @param carType
	 * @return
	 */
	public static String[] initCheckListStringArray(Activity activity,
			String carType) {
		String[] strArray = null;
		// Same branching as initCheckList, so a given type selects the matching resource array.
		if ("caoche".equals(carType)) {
			strArray = activity.getResources().getStringArray(
					R.array.caoche_check_str_array);
		} else if ("feichengpinche".equals(carType)) {
			strArray = activity.getResources().getStringArray(
					R.array.feichengpinche_check_str_array);
		} else {
			strArray = activity.getResources().getStringArray(
					R.array.chengpingche_check_str_array);
		}
		return strArray;
	}

	/** 初始化城配车的验车项 */
	public static List<BillCheckItem> initChengpincheCheckList(
			String settingCheck) {
		List<BillCheckItem> checklist = new ArrayList<BillCheckItem>();
		// Builds 41 items with indexes 0 to 40 and keys checkItem1 to checkItem41, plus 1/0 flags
		// for the star and photo cases.
		for (int i = 1; i <= 41; i++) {

			// 15,18,19,20,24,25,27有“*”
			boolean isXing = false;
			switch (i) {
			case 15:
			case 18:
			case 19:
			case 20:
			case 24:
			case 25:
			case 27:
				isXing = true;
				break;
			default:
				isXing = false;
				break;
			}

			// 2-16,25需要照片
			boolean isScan = ((i >= 2) && (i <= 16)) || (i == 25);

			// 工厂检查时第一项不选中，其他情况第一项默认通过
			int check = "gongchang".equals(settingCheck) ? -1 : 1;

			// Only item 1 gets the setting-dependent state: 1 unless settingCheck is "gongchang",
			// in which case it is -1. All other items start at -1. For example, item 25 gets star
			// flag 1 and photo flag 1.
			BillCheckItem checkItem = new BillCheckItem(i - 1, "checkItem" + i,
					i == 1 ? check : -1, isXing ? 1 : 0, isScan ? 1 : 0);
			checklist.add(checkItem);
		}

		return checklist;
	}
	
	/** 初始化草车验车项 */
	public static List<BillCheckItem> initCaocheCheckList(String settingCheck) {
		List<BillCheckItem> checklist = new ArrayList<BillCheckItem>();
		// The loop body is the same as in initChengpincheCheckList, so both builders yield the
		// same 41 items.
		for (int i = 1; i <= 41; i++) {

			// 15,18,19,20,24,25,27有“*”
			boolean isXing = false;
			switch (i) {
			case 15:
			case 18:
			case 19:
			case 20:
			case 24:
			case 25:
			case 27:
				isXing = true;
				break;
			default:
				isXing = false;
				break;
			}

			// 2-16,25需要照片
			boolean isScan = ((i >= 2) && (i <= 16)) || (i == 25);

			// 工厂检查时第一项不选中，其他情况第一项默认通过
			int check = "gongchang".equals(settingCheck) ? -1 : 1;

			BillCheckItem checkItem = new BillCheckItem(i - 1, "checkItem" + i,
					i == 1 ? check : -1, isXing ? 1 : 0, isScan ? 1 : 0);
			checklist.add(checkItem);
		}

		return checklist;
	}

	/**初始化非城配车验车项 */
	public static List<BillCheckItem> initFeiChengpincheCheckList() {
		List<BillCheckItem> checklist = new ArrayList<BillCheckItem>();
		for (int i = 1; i <= 28; i++) {
			boolean isXing = false;
			// 9,10,11,14,15,16有“*”
			switch (i) {
			case 9:
			case 10:
			case 11:
			case 14:
			case 15:
			case 16:
				isXing = true;
				break;
			default:
				isXing = false;
				break;
			}

			// 1 2 3 4 5 6 7 15需要照片
			boolean isScan = ((i >= 1) && (i <= 7)) || (i == 15);

			// All 28 items start unchecked; there is no default for the first item.
			BillCheckItem checkItem = new BillCheckItem(i - 1, "checkItem" + i,
					-1, isXing ? 1 : 0, isScan ? 1 : 0);
			checklist.add(checkItem);
		}

		return checklist;
	}

	/**
	 * 初始化 信号灯检查，
	 * 
	 * @param result
	 *            检查结果的整数值,以“,”分割
	 * @return
	 */
	public static List<BillCheckItem> initLightsCheckList(String result) {
		String[] resultArray = null;
		// A null or empty result leaves resultArray null, so all five items stay at -1.
		if (!TextUtils.isEmpty(result)) {
			resultArray = result.split(",");
		}

		List<BillCheckItem> checklist = new ArrayList<BillCheckItem>();
		for (int i = 1; i <= 5; i++) {

			boolean isXing = false;
			boolean isScan = false;

			// 默认未检查
			int check = -1;

			if (resultArray != null) {
				try {
					// A missing part (fewer than five) or a non-numeric part throws, and the
					// exception is swallowed, leaving -1. For example, "1,0" gives 1,0,-1,-1,-1.
					// Parts beyond the fifth are ignored.
					check = Integer.parseInt(resultArray[i - 1]);
				} catch (Exception e) {
				}
			}

			BillCheckItem checkItem = new BillCheckItem(i - 1, "checkItem" + i,
					check, isXing ? 1 : 0, isScan ? 1 : 0);
			checklist.add(checkItem);
		}

		return checklist;
	}

	/** 根据信号灯检查结果，得到上传的结果 */
	public static String getLightListExtra(List<BillCheckItem> checkItemList) {
		String extra = "";
		if (checkItemList == null || checkItemList.isEmpty()) {
			return extra;
		} else {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < checkItemList.size(); i++) {
				BillCheckItem checkItem = checkItemList.get(i);
				// Pass values are joined with commas and no trailing comma. For example, 1,0,1
				// gives "1,0,1", which initLightsCheckList can parse back.
				sb.append(checkItem.pass);
				if (i != checkItemList.size() - 1) {
					sb.append(",");
				}
			}
			extra = sb.toString();
		}

		return extra;
	}

	/**
	 * 根据返回的在车辆检查界面的检查结果，得到上传数据
	 * 
	 * @param checkResult
	 * @param pageIndex
	 * @return
	 */
	public static String getExtraUploadData(String checkResult, int pageIndex) {
		String extra = "";

		if (TextUtils.isEmpty(checkResult)) {
			return extra;
		}

		String[] resultStr = checkResult.split(",");
		// An input such as "," splits to an empty array, because split drops trailing empty
		// strings; this check returns "" for that case.
		if (resultStr == null || resultStr.length == 0) {
			return extra;
		}

		/**
		 * 检查结果：-1，未检查，0，未通过，1，通过。不为1的项都会上传，
		 * 格式为 pageIndex_序号, 例如第5项没有通过：1_5,
		 */
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < resultStr.length; i++) {
			int result = -1;
			try {
				result = Integer.parseInt(resultStr[i]);
			} catch (Exception e) {
			}
			// An empty or non-numeric part stays -1 and is uploaded. For example, "1,0,-1" with
			// pageIndex 2 gives "2_2,2_3,", numbered from 1 and ending with a comma.
			if (result != 1) {
				// 如果是通过的，上传的数据，过滤掉该项
				sb.append(pageIndex).append("_").append(i + 1).append(",");
			}
		}

		extra = sb.toString();
		return extra;
	}

	/**
	 * 检查信号灯结果
	 * 
	 * @param checkItemList
	 *            信号灯检查项
	 * @return -1 代表没检查完 ；0 代表两个及以上灯未通过 ；1 代表全部通过 ；2 代表只有一个灯未通过
	 */
	public static int checkLightResult(List<BillCheckItem> checkItemList) {
		int isCheckFull = -1;
		if (checkItemList == null || checkItemList.isEmpty()) {
			return isCheckFull;
		}

		int errorLight = 0;
		for (int i = 0; i < checkItemList.size(); i++) {
			BillCheckItem checkItem = checkItemList.get(i);
			// Returns -1 as soon as any item is unchecked, even if failures were already counted.
			if (checkItem.pass == -1) {
				// 代表没检查完
				return isCheckFull;
			}
			if (checkItem.pass == 0) {
				errorLight++;
			}
		}

		// Values other than -1 and 0 count as passed. For example, 1,0,1,1,1 gives 2, and
		// 0,0,1,1,1 gives 0.
		if (errorLight >= 2) {
			// 两个以上不能通过
			isCheckFull = 0;
		} else if (errorLight == 1) {
			// 只有一个未通过
			isCheckFull = 2;
		} else {
			isCheckFull = 1;
		}

		return isCheckFull;
	}

}
