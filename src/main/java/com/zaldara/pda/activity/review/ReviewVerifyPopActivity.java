package com.zaldara.pda.activity.review;

import android.os.Bundle;
import android.view.View;

import com.zaldara.pda.Global;
import com.zaldara.pda.NewCommonActivity;
import com.zaldara.pda.R;

/**
 * Pop-up for review checks. Each button closes it with its own result code: Global.REVIEW_CORRECT,
 * REVIEW_WRONG or REVIEW_CANCEL. The caller tells them apart by these exact values.
 */
public class ReviewVerifyPopActivity extends NewCommonActivity
{

    /**
     * description:用于显示相关的验证信息，或转机信息
     */

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review_verify_pop);
    }

    /**
     * <P>Description : 复核校验正确的点击事件</P>
     * @param view 属性控件
     */
    public void btnReviewCorrect(View view)
    {
    	//将正确的返回参数设置给前一个界面
        setResult(Global.REVIEW_CORRECT);
        finish();
    }

    /**
     * <P>Description : 复核校验错误的点击事件</P>
     * @param view 控件属性
     */
    public void btnReviewWrong(View view)
    {
    	//将错误的返回参数设置给前一个界面
        setResult(Global.REVIEW_WRONG);
        finish();
    }

    /**
     * Cancel returns REVIEW_CANCEL. This keeps it separate from the REVIEW_CORRECT and REVIEW_WRONG
     * sent by the two review buttons.
     */
    public void btnCancel_click(View view)
    {
        setResult(Global.REVIEW_CANCEL);
        finish();
    }

}
