package com.midalio.android.fate_it.bean;

/**
 * A gift as shown in a gift picker, with its selection state.
 */
public class GiftItem {

    private int id;
    private String name;
    private String img;
    private int cost;
    private boolean selected;

    public GiftItem(Gift gift) {
        this.id = gift.getId();
        this.name = gift.getName();
        this.img = gift.getImg();
        this.cost = gift.getCost();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
