// Stand-in for the Baidu auto-update SDK's com.baidu.autoupdatesdk.AppUpdateInfo: an update on offer (the stand-in never offers one).
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
}
