/*
 * Default base for a plugin. The TemplateInterface methods that AbstractBase leaves open, plus its
 * abstract onCreate(Bundle) and onAppCreate() hooks, all get empty bodies, so a concrete plugin
 * overrides only the events it needs. Unlike AbstractChannel it has no handle, and login does
 * nothing rather than running the pre-login request.
 */
package com.multi.sdk.platform.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.multi.sdk.platform.api.code.Opcode;
import com.multi.sdk.platform.model.bean.Goods;
import com.multi.sdk.platform.model.bean.OrderPay;

import java.util.Map;

public abstract class AbstractPlugin extends AbstractBase {

  /**
   * some plugin need extra param for create order
   */
  @Override
  public Map<String, Object> prePay(Goods goods) {
    // Returns null unless a plugin overrides it.
    return null;
  }

  @Override
  public void roleCreate() {

  }

  @Override
  public void roleUpgrade() {

  }

  @Override
  public void serverSelected() {

  }

  @Override
  public void gameStarted() {

  }

  @Override
  public void login() {

  }

  @Override
  public void pay(OrderPay orderPay, Goods goods) {

  }

  @Override
  public void verifySuccess() {

  }

  @Override
  public void verifyError(boolean prompt, int code, String msg) {

  }

  @Override
  public void onStart() {
  }

  @Override
  public void onRestart() {
  }

  @Override
  public void onResume() {
  }

  @Override
  public void onPause() {
  }

  @Override
  public void onStop() {
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {

  }

  @Override
  public void onDestroy() {
  }

  @Override
  public void onNewIntent(Intent intent) {
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
  }

  @Override
  protected void onAppCreate() {
  }

  /**
   * Extra hook outside TemplateInterface; it takes the server opcode, the order, the goods and an
   * extra string, and does nothing by default.
   */
  public void onPayResult(Opcode opcodeToServer, OrderPay orderPay, Goods goods,
      String extra) {

  }
}
