package com.torraria.video.home.answer.entity;

import java.io.Serializable;

/**
 * 邀请数据
 */
public class InviteDataEntity implements Serializable {
}
