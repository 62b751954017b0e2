package com.taobao.tae.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.model.LoginResultData;
import com.taobao.tae.sdk.model.Result;

public class GsonUtilsTest {

	@Test
	public void resultsRoundTripWithTheirDataType() {
		Result<String> order = Result.result(ResultCode.SUCCESS);
		order.data = "订单 \"1\"";
		Result<String> back = GsonUtils.parseStringResult(GsonUtils.toJson(order));
		assertEquals(100, back.code);
		assertEquals("success", back.message);
		assertEquals("订单 \"1\"", back.data);

		Result<LoginResultData> login = Result.result(ResultCode.USER_CANCEL);
		login.data = new LoginResultData();
		Object data = GsonUtils.parseLoginResult(GsonUtils.toJson(login)).data;
		assertTrue(String.valueOf(data), data instanceof LoginResultData);
	}
}
