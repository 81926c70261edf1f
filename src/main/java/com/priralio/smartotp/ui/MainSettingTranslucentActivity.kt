package com.priralio.smartotp.ui

/**
 * 설정 화면을 반투명 테마(매니페스트)로 띄우는 바로가기용 Activity: 동작은 MainSettingActivity 와 같다.
 */
class MainSettingTranslucentActivity : MainSettingActivity()
