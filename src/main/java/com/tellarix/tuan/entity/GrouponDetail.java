/*
 * Models one group-buy deal: its prices, sold count, images, time left, purchase limits and a
 * block of product parameters. It also builds deals from JSON. parseJson turns a single object
 * string into a deal and parse(String) turns an array string into a list. Both hand the field
 * mapping to parse(JSONObject), so each key name and fallback lives in one place. Being
 * Serializable, a deal can be written out and restored whole.
 */
package com.tellarix.tuan.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrouponDetail implements Serializable {
    
    /**
     * Fixed version id; if it changes, instances serialized under the old value can no longer be
     * read back.
     */
    private static final long serialVersionUID = 4220489329299104690L;

    private int gid;// 团购ID
    private String title;// 标题
    private String spic;// 小图
    private int leftTime;// 剩余时间
    private double originalPrice;// 原价
    private double price;// 特价
    private int count;// 已团
    private String lpic;// 大图
    private String details;// 特卖详情
    private String isDisplay;// “快结束”
    /**
     * Starts as false; parse overwrites it from the integer isJoin key.
     */
    private boolean isJoin=false;// 是否参团
    private int minBy;//最小购买数量
    private int maxBy;//最大购买数量
    
    private String productName;//商品名称
    private String brand;//品牌
    private String efficacy;//功效
    private String material;//质地
    private String manufactureDate;//生产日期
    private String validDate;//保质期
    private String forTheCrowd;//适合人群
    private String suitablForSkinTypes;//适合肤质
    private String specialExplanation;//特别说明
    private String coutesyReminder;//温馨提示

    /**
     * Returns null only when the text is not a JSON object. Problems inside the object are handled
     * by parse(JSONObject), which still returns an instance.
     */
    public static GrouponDetail parseJson(String json) {
        GrouponDetail groupon = null;
        try {
            JSONObject obj = new JSONObject(json);
            groupon = parse(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return groupon;
    }
    
    /**
     * Reads keys in a fixed order and stops at the first missing or mistyped one. The catch logs
     * it and still returns the partly filled instance, not null, so fields after that key keep
     * their defaults of null, 0 or false. For example, a missing gCount leaves count, isJoin,
     * minBy, maxBy and all ten parameter fields unset.
     */
    public static GrouponDetail parse(JSONObject obj){
        GrouponDetail groupon = new GrouponDetail();
        try {
            groupon.setGid(obj.getInt("gid"));
            groupon.setTitle(obj.getString("gTitle"));
            groupon.setLpic(obj.getString("gLPic"));
            groupon.setSpic(obj.getString("gSPic"));
            groupon.setDetails(obj.getString("gDetails"));
            groupon.setLeftTime(obj.getInt("gLeftTime"));
            groupon.setIsDisplay(obj.getString("gIsDisplay"));
            groupon.setOriginalPrice(obj.getDouble("gOriginalPrice"));
            groupon.setPrice(obj.getDouble("gPrice"));
            groupon.setCount(obj.getInt("gCount"));
            // Any positive isJoin counts as joined; 0 and negative values give false.
            groupon.setJoin(obj.getInt("isJoin")>0?true:false);
            groupon.setMinBy(obj.getInt("gMinBy"));
            groupon.setMaxBy(obj.getInt("gMaxBy"));
            
            // Product parameters come from a nested object whose keys are Chinese labels. If
            // gParameter is missing, all ten parameter fields stay null.
            JSONObject parameterJson = obj.getJSONObject("gParameter");
            groupon.setProductName(parameterJson.getString("商品名称"));
            groupon.setBrand(parameterJson.getString("品牌"));
            groupon.setEfficacy(parameterJson.getString("功效"));
            groupon.setMaterial(parameterJson.getString("质地"));
            groupon.setManufactureDate(parameterJson.getString("生产日期"));
            groupon.setValidDate(parameterJson.getString("保质期"));
            groupon.setForTheCrowd(parameterJson.getString("适合人群"));
            groupon.setSuitablForSkinTypes(parameterJson.getString("适合肤质"));
            groupon.setSpecialExplanation(parameterJson.getString("特别说明"));
            groupon.setCoutesyReminder(parameterJson.getString("温馨提示"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return groupon;
    }
    
    /**
     * Never returns null: text that is not a JSON array gives an empty list. If element i is not
     * an object, the elements before it are kept and the rest are dropped. Each element goes
     * through parse(JSONObject), so an element with a missing key still adds a partial deal.
     */
    public static List<GrouponDetail> parse(String json){
        List<GrouponDetail> groupons = new ArrayList<GrouponDetail>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            if(jsonArray!=null&&jsonArray.length()>0){
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject obj = jsonArray.getJSONObject(i);
                    groupons.add(parse(obj));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return groupons;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSpic() {
        return spic;
    }

    public void setSpic(String spic) {
        this.spic = spic;
    }

    public int getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(int leftTime) {
        this.leftTime = leftTime;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLpic() {
        return lpic;
    }

    public void setLpic(String lpic) {
        this.lpic = lpic;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(String isDisplay) {
        this.isDisplay = isDisplay;
    }

	public boolean isJoin() {
		return isJoin;
	}

	public void setJoin(boolean isJoin) {
		this.isJoin = isJoin;
	}

	public int getMinBy() {
		return minBy;
	}

	public void setMinBy(int minBy) {
		this.minBy = minBy;
	}

	public int getMaxBy() {
		return maxBy;
	}

	public void setMaxBy(int maxBy) {
		this.maxBy = maxBy;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getEfficacy() {
		return efficacy;
	}

	public void setEfficacy(String efficacy) {
		this.efficacy = efficacy;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public String getManufactureDate() {
		return manufactureDate;
	}

	public void setManufactureDate(String manufactureDate) {
		this.manufactureDate = manufactureDate;
	}

	public String getValidDate() {
		return validDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public String getForTheCrowd() {
		return forTheCrowd;
	}

	public void setForTheCrowd(String forTheCrowd) {
		this.forTheCrowd = forTheCrowd;
	}

	public String getSuitablForSkinTypes() {
		return suitablForSkinTypes;
	}

	public void setSuitablForSkinTypes(String suitablForSkinTypes) {
		this.suitablForSkinTypes = suitablForSkinTypes;
	}

	public String getSpecialExplanation() {
		return specialExplanation;
	}

	public void setSpecialExplanation(String specialExplanation) {
		this.specialExplanation = specialExplanation;
	}

	public String getCoutesyReminder() {
		return coutesyReminder;
	}

	public void setCoutesyReminder(String coutesyReminder) {
		this.coutesyReminder = coutesyReminder;
	}

}
