package com.zaldara.pda.model;

/**
 * 容器的合货日志记录（containerCode、weight、cargoWeight、mailWeight、bookGrade 等字符串值），
 * 即CargoMergeInfo所描述的同一条合货日志，作为容器返回信息中的合货日志模型使用。
 */
public class CargoPDAContainerMergeLog extends CargoMergeInfo {
}
