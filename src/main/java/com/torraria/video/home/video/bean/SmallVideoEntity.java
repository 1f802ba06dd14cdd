package com.torraria.video.home.video.bean;

import java.io.Serializable;

/** A small video the players are handed (type only: the players keep it as their data source). */
public class SmallVideoEntity implements Serializable {
}
