/*
 * Holds appearance settings for the media screen and can be serialized as one object: bar,
 * background, tab and font colours kept as separate red, green and blue ints, image names as
 * strings, and tab and dialog texts. Each setter stores its values. Each array getter builds a new
 * array on every call, so changing a returned array does not alter the stored fields.
 */
package com.nordatra.odm.media;

import java.io.Serializable;

public class Param implements Serializable {

	/**
	 * 整个顶部工具栏颜色，RGB
	 */
	private int barRcolor;
	private int barGcolor;
	private int barBcolor;
	
	/**
	 * 底部工具栏颜色，RGB
	 */
	private int downBarRcolor;
	private int downBarGcolor;
	private int downBarBcolor;
	
	/**
	 * Name of the back-button image; null until setBackimg is called.
	 */
	private String backimg;   //返回键样式
	
	
	
	/**
	 * 整个投影区域背景颜色，RGB
	 */
	private int bgRcolor;
	private int bgGcolor;
	private int bgBcolor;
	
	/**
	 * 大标签字体颜色，RGB
	 */
	private int fontRcolor;
	private int fontGcolor;
	private int fontBcolor;
	/**
	 * 标签选中时颜色
	 */
	private int proTabRcolor;
	private int proTabGcolor;
	private int proTabBcolor;
	/**
	 * 标签未选中时颜色
	 */
	private int bgTabRcolor;
	private int bgTabGcolor;
	private int bgTabBcolor;
	
	/**
	 * 标签字体颜色，字体大小
	 */
	private int tabFontRcolor;
	private int tabFontGcolor;
	private int tabFontBcolor;
	/**
	 * Int fields that were never set read as 0, so an untouched colour comes back as {0, 0, 0} and
	 * the font size as 0.
	 */
	private int tabFontSize;
	
	/**
	 * 删除按钮及选择checkbox图片
	 */
	private String deleteImg;
	private String proCheckimg;
	private String bgCheckimg;
	
	/**
	 * 标签上的文字
	 */
	private String textImage;
	private String textVideo;
	
	/**
	 * 对话款的文字
	 */
	private String textOk;
	private String textQuestion;
	private String textCancel;
	


	public void setDownBarColor(int Rdownbarcolor, int Gdownbarcolor, int Bdownbarcolor) {
		downBarRcolor=Rdownbarcolor;
		downBarGcolor=Gdownbarcolor;
		downBarBcolor=Bdownbarcolor;
	}
	/**
	 * Returns {R, G, B} in the setter's argument order.
	 */
	public int[] getDownBarColor(){
		return new int[]{downBarRcolor, downBarGcolor, downBarBcolor};
	}
	
	/**
	 * 设置对话框中的文本
	 * @param textCancel
	 * @param textOk
	 * @param textQuestion
	 */
	public void setTextForDialog(String textCancel, String textOk, String textQuestion) {
		// Arguments arrive in the order cancel, ok, question, which differs from the field order;
		// each value is stored under its own name.
		this.textOk=textOk;
		this.textQuestion=textQuestion;
		this.textCancel=textCancel;
	}
    public String getTextOk(){
    	return textOk;
    }
    public String getTextQuestion(){
    	return textQuestion;
    }
    public String getTextCancel(){
    	return textCancel;
    }
    
	public void setTabText(String textImage, String textVideo) {
		this.textImage=textImage;
		this.textVideo=textVideo;
	}
    /**
     * Index 0 holds the image tab text and index 1 the video tab text; either is null if never
     * set.
     */
    public String[] getTabText(){
    	return new String[]{textImage, textVideo};
    }

    
	/**
	 * 设置按钮样式
	 * @param proCheckimg
	 * @param bgCheckimg
	 */
	public void setCheckImg(String proCheckimg, String bgCheckimg) {
		this.proCheckimg=proCheckimg;
		this.bgCheckimg=bgCheckimg;
	}
    /**
     * Index 0 is proCheckimg and index 1 is bgCheckimg.
     */
    public String[] getCheckImg(){
    	return new String[]{proCheckimg,bgCheckimg};
    }
	   
    public void setDeleteImg(String deleteImg) {
		
		this.deleteImg=deleteImg;
	}
    public String getDeleteImg(){
    	return deleteImg;
    }



	
	/**
	 * 设置整个顶部工具栏颜色，RGB
	 * @param Rbarcolor
	 * @param Gbarcolor
	 * @param Bbarcolor
	 */
	public void setBarColor(int Rbarcolor, int Gbarcolor, int Bbarcolor) {
		this.barBcolor=Bbarcolor;
		this.barGcolor=Gbarcolor;
		this.barRcolor=Rbarcolor;
	}

	/**
	 * Elements come back blue first: after setBarColor(10, 20, 30) this returns {30, 20, 10}, the
	 * reverse of the setter's argument order.
	 */
	public int[] getBarColor(){
		return new int[]{barBcolor, barGcolor, barRcolor};
	}

	
	/**
	 * 设置整个投影区域背景颜色，RGB
	 * @param Rbgcolor
	 * @param Gbgcolor
	 * @param Bbgcolor
	 */
	public void setBgColor(int Rbgcolor, int Gbgcolor, int Bbgcolor) {
		this.bgRcolor=Rbgcolor;
		this.bgGcolor=Gbgcolor;
		this.bgBcolor=Bbgcolor;
	}
	
	/**
	 * Uses the same blue-first order as getBarColor, so setBgColor(10, 20, 30) yields {30, 20,
	 * 10}.
	 */
	public int[] getBgColor(){
		return new int[]{bgBcolor, bgGcolor, bgRcolor};
	}
	
	/**
	 * 大标签字体颜色，RGB
	 * @param Rfontcolor
	 * @param Gfontcolor
	 * @param Bfontcolor
	 */
	public void setfontColor(int Rfontcolor ,int Gfontcolor, int Bfontcolor){
		this.fontRcolor=Rfontcolor;
		this.fontGcolor=Gfontcolor;
		this.fontBcolor=Bfontcolor;
	}
	/**
	 * Unlike getBarColor and getBgColor, this returns red first.
	 */
	public int[] getfontColor(){
		return new int[]{fontRcolor, fontGcolor, fontBcolor};
	}
	
	
	/**
	 * 标签选中时颜色
	 * @param RproTabcolor
	 * @param GproTabcolor
	 * @param BproTabcolor
	 */
	public void setproTabColor(int RproTabcolor, int GproTabcolor, int BproTabcolor){
		this.proTabRcolor=RproTabcolor;
		this.proTabGcolor=GproTabcolor;
		this.proTabBcolor=BproTabcolor;
	}
	public int[] getproTabColor(){
		return new int[]{proTabRcolor, proTabGcolor, proTabBcolor};
	}
	
	
	/**
	 * 未选中时颜色
	 * @param RbgTabcolor
	 * @param GbgTabcolor
	 * @param BbgTabcolor
	 */
	public void setbgTabColor(int RbgTabcolor, int GbgTabcolor, int BbgTabcolor){
		this.bgTabRcolor=RbgTabcolor;
		this.bgTabGcolor=GbgTabcolor;
		this.bgTabBcolor=BbgTabcolor;
	}
	public int[] getbgTabColor(){
		return new int[]{bgTabRcolor, bgTabGcolor, bgTabBcolor};
	}

	
	/**
	 * 标签字体颜色，字体大小
	 * @param RTabfont
	 * @param GTabfont
	 * @param BTabfont
	 * @param fontSize
	 */
	public void setTabFontColorWithSize(int RTabfont, int GTabfont, int BTabfont,int fontSize){
		this.tabFontRcolor=RTabfont;
		this.tabFontGcolor=GTabfont;
		this.tabFontBcolor=BTabfont;
		this.tabFontSize=fontSize;
	}
	public int[] getTabFontColor(){
		return new int[]{tabFontRcolor, tabFontGcolor, tabFontBcolor};
     }
	/**
	 * The size is stored as given, with no unit or range check.
	 */
	public int getTabFontSize(){
		return tabFontSize;
     }
	
	public void setBackimg(String backimg){
		this.backimg=backimg;
	}
	public String getBackimg(){
		return backimg;
     }

}
