/*
 * Supplies the inherited registration service with its fixed service name, an SNS platform
 * application ARN and the address of a category-ARN lookup service queried with platform type 7.
 */
package tw.com;

import awssns.RegisterIntentService;

public class GcmRegisterService extends RegisterIntentService {

    public GcmRegisterService() {
        super("GcmRegisterService");
    }

    @Override
    protected String getApplicationArn() {
        return "arn:aws:sns:ap-northeast-1:YOUR_AWS_ACCOUNT_ID:app/GCM/YOUR_SNS_APPLICATION";
    }

    @Override
    protected String getCategoryArnURL() {
        return "http://ws.newsapp.example/ws/DeviceApnsService.asmx/GetAppCategoryARN?PlatformType=7";
    }
}
