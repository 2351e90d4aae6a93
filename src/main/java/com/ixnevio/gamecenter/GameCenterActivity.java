package com.ixnevio.gamecenter;

/**
 * 游戏主界面（Unity 播放器），由启动页 game.action.Main 与权限页打开
 */
public class GameCenterActivity extends BaseMainActivity {
}
