package com.miretor.gomeet.domain;

/**
 * 工人列表数据
 */
public class WorkerData {
}
