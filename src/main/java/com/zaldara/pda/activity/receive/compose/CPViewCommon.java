/*
 * Base for the screen components: it wraps one Android View together with a name and a list of
 * child components that owner code can fill through addCpViews. The constructor always starts that
 * list empty, so getCpViews returns non-null unless setCpViews later replaces it. The enabled
 * state is read straight from the wrapped view.
 */
package com.zaldara.pda.activity.receive.compose;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作界面的组件,可以是一个EditText,
 * 在这个抽象层,只提供common方法和进一步继续抽象.
 */
public abstract class CPViewCommon implements CPView {
    protected View view; //自己的实现.
    private List<CPViewCommon> cpViews; //可能需要自己保存的其他view.


    /**
     * @param view , which is a child layout or a common view  component.
     *             It should be a child of activities view.
     */
    public CPViewCommon(View view,String name) {
        this.view = view;
        // Starting with an empty list lets addCpViews append without a null check.
        setCpViews(new ArrayList<CPViewCommon>());
        setName(name);
    }

    public void addCpViews(CPViewCommon cpView) {
        getCpViews().add(cpView);
    }

    protected String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public List<CPViewCommon> getCpViews() {
        return cpViews;
    }

    public void setCpViews(List<CPViewCommon> cpViews) {
        this.cpViews = cpViews;
    }


    public void setEnabled(boolean enabled) {
        this.view.setEnabled(true);
    }

    /**
     * 本界面的CpView使用这个方法,提供假启用.
     */
    public boolean isEnabled() {
        return this.view.isEnabled();
    }


}
