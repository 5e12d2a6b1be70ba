/*
 * Collects the HTTP addresses the app calls: its own backend API, the WeChat OAuth token and
 * user-info services, the Baidu map geosearch service and a game download file. Each host is read
 * from a JVM system property, falling back to the built-in default shown with it, and every
 * endpoint constant is that host with a fixed path appended. The one instance method, getnearby,
 * turns caller arguments into a geosearch query URL. getInstance only supplies an object to call
 * it on.
 */
package com.ixritra.bean;

/**
 * All fields are static and are set once, in textual order, when the class is first initialised.
 * The four host values are declared before any constant that reads them, so every endpoint is
 * built from a resolved host. Setting a system property after that point changes nothing here.
 * Because each value comes from a method call or from another such field, none is a compile-time
 * constant, so other classes read the stored value at run time instead of keeping an inlined copy.
 */
public class MyUrl {
    /**
     * Returns a separate new object on each call rather than a shared one. The class has no
     * instance fields, so all instances behave the same, and the object serves only as the
     * receiver for getnearby.
     */
    public static MyUrl getInstance()
    {
        // Creating an instance costs little because the class has no instance state to set up.
        return new MyUrl();
    }
    /**
     * 项目地址 (setting greenangel.api.host; the address below is its default)
     */
    public static final String URL_API_HOST=System.getProperty("greenangel.api.host", "http://192.168.0.14:81");
    /** 微信接口地址 (setting weixin.api.host) */
    public static final String URL_WEIXIN_HOST=System.getProperty("weixin.api.host", "https://api.weixin.qq.com");

    /**
     * Built by appending the OAuth access-token path to URL_WEIXIN_HOST. If weixin.api.host is set
     * to H before the class loads, the value is H followed by /sns/oauth2/access_token; otherwise
     * the default host is used.
     */
    public static final String URL_WEIXINHUOQUTOKEN=URL_WEIXIN_HOST+"/sns/oauth2/access_token";
    /**
     * Uses the same host as the token endpoint, so both WeChat addresses move together when
     * weixin.api.host is overridden.
     */
    public static final String URL_WEIXINHUOQUGERENXINXI=URL_WEIXIN_HOST+"/sns/userinfo";
    /** 百度地图接口地址 (setting baidu.api.host) */
    public static final String URL_BAIDU_HOST=System.getProperty("baidu.api.host", "http://api.map.baidu.com");
    /** 小游戏下载地址 (setting game.download.host) */
    public static final String URL_GAME_XIAZAI=System.getProperty("game.download.host", "http://www.apk3.com")+"/uploads/soft/201504/mmzdwyc.apk";
    /**
     * 根据经纬度查询附近商家或者垃圾桶
     */
    public String getnearby(String ak, String id, String location, String radius, String q, String sn)
    {

        // Joins the Baidu host, the fixed /geosearch/v3/nearby path and the query parameters in a
        // fixed order: location, geotable_id taken from id, radius, ak, then sn. Each argument
        // goes in exactly as given, and a null argument becomes the text null through string
        // concatenation. Example: location 116.40,39.91, id 1001, radius 500, ak A and sn S give
        // the Baidu host followed by
        // /geosearch/v3/nearby?location=116.40,39.91&geotable_id=1001&radius=500&ak=A&sn=S.
        String url=URL_BAIDU_HOST+"/geosearch/v3/nearby?"+"location="+location+"&geotable_id="+id+"&radius="+radius+"&ak="+ak+"&sn="+sn;
        // Only the address is produced here; no request is sent, so the caller performs the fetch
        // and reads the response.
        return url;
    }
    /**发送消息*/
    public static final String URL_FASONGMSG=URL_API_HOST+"/greenangel/api/csfqhh";
    /**微信进行注册绑定**/
    public static final String URL_WEIZHUCEBANGDING=URL_API_HOST+"/greenangel/api/cswxwzcbd";
    /**微信进行注册绑定验证码验证**/
    public static final String URL_WEIZHUCEYANZHENGMA=URL_API_HOST+"/greenangel/api/wxwzcbdyzm";
    /**微信进行登陆**/
    public static final String URL_API_WEIXINSHOUQUAN=URL_API_HOST+"/greenangel/api/cswxjqdl";
    /**取得手机验证码*/
    public static final String URL_API_YANZHENMA=URL_API_HOST+"/greenangel/api/yanzhengma";
    /**忘记密码*/
    public static final String URL_API_WANGJIGETMIMA=URL_API_HOST+"/greenangel/api/wangjiPassword";
    /**登陆*/
    public static final String URL_API_DENGLU=URL_API_HOST+"/greenangel/api/login";
    /**注册*/
    public static final String URL_API_ZHUCE=URL_API_HOST+"/greenangel/api/zhuce";
    /**微信账户绑定验证码*/
    public static final String URL_YIZHUCEYANZHENGMA=URL_API_HOST+"/greenangel/api/wxzhbdyzm";
    /**微信账户绑定*/
    public static final String URL_YIZHUCEBANGDING=URL_API_HOST+"/greenangel/api/cswxzhbd";
    /**个人信息*/
    public static final String URL_API_USERINFO=URL_API_HOST+"/greenangel/api/getUserinfo";
    /**账户余额*/
    public static final String URL_API_YUEEHUOQU=URL_API_HOST+"/greenangel/api/cszhanghuyue";
    /**修改手机号*/
    public static final String URL_API_XIUGAISHOUJIHAO=URL_API_HOST+"/greenangel/api/cuxgsj";
    /**修改手机号验证操作*/
    public static final String URL_API_YANZHENGCHANGESHOUJIHAO=URL_API_HOST+"/greenangel/api/xgsjsjyzmyz";
    /** 更改手机或者邮箱验证码*/
    public static final String URL_API_CHANGESHOUJIHAOY=URL_API_HOST+"/greenangel/api/xgsjyzm";
    /**更改手机或者邮箱邮箱验证码验证*/
    public static final String URL_API_YANZHENGCHANGEYOUXIANG=URL_API_HOST+"/greenangel/api/xgyxyzmyz";
    /**修改手机或者邮箱邮箱*/
    public static final String URL_API_CHANGEYOUXIANGY=URL_API_HOST+"/greenangel/api/xgyxyzm";
    /**
     * 修改昵称
     */
    public static final String URL_API_CHANGENICHENG=URL_API_HOST+"/greenangel/api/updateName";
    /**
     * 修改密码
     */
    public static final String URL_API_XIUGAIMIMA=URL_API_HOST+"/greenangel/api/updatePassword";

    /**********************************************首页开始********************************************/
    /**首页信息*/
    public static final String URL_API_SHOUYEXINXI=URL_API_HOST+"/greenangel/api/shouye";
    /**旧市场数据*/
    public static final String URL_API_JIUSHICHANG=URL_API_HOST+"/greenangel/api/jiushichang";
    /******************************************供应界面开始*******************************************/
    /**
     * 供应名称列表
     */
    public static final String URL_API_FUWULIST=URL_API_HOST+"/greenangel/api/ysfwlbxq";
    /**
     * 供应详情
     */
    public static final String URL_API_FUWUXIANGQING=URL_API_HOST+"/greenangel/api/ysfwxq";
    /**********************************************供应界面结束******************************************/
    /**********************************************垃圾分类开始******************************************/
    /**
     * 获取回收废品种类
     */
    public static final String URL_API_GETZHONGLEI=URL_API_HOST+"/greenangel/api/huoquzhonglei";
    /**
     * 获取回收废品品牌
     */
    public static final String URL_API_GETPINGPAI=URL_API_HOST+"/greenangel/api/huoqupinpai";
    /**
     * 获取回收废品规格
     */
    public static final String URL_API_GETGUIGE=URL_API_HOST+"/greenangel/api/huoquguige";
    /**
     * 获取回收废品所在城市
     */
    public static final String URL_API_GETCHENGSHI=URL_API_HOST+"/greenangel/api/huoquchengshi";
    /**
     * 获取回收废品使用年限
     */
    public static final String URL_API_GETNIANXIAN=URL_API_HOST+"/greenangel/api/huoqusynx";
    /**
     * 获取回收废品所在省份
     */
    public static final String URL_API_GETSHENFEN=URL_API_HOST+"/greenangel/api/huoqushengfen";
    /**
     * 提交废品信息
     */
    public static final String URL_API_GETZHIDAOJIAGE=URL_API_HOST+"/greenangel/api/feipinxiangqingxyb";
    /**
     * 新增保存地址
     */
    public static final String URL_API_ADDBAOCUN=URL_API_HOST+"/greenangel/api/xzbcjfdz";
    /**
     * 修改保存地址
     */
    public static final String URL_API_BIANJIDIZHIBAOCUN=URL_API_HOST+"/greenangel/api/xgbcjfdz";
    /**
     * 删除交废地址
     */
    public static final String URL_API_SHANCHUDIZHI=URL_API_HOST+"/greenangel/api/scjfdz";
    /**
     * 获取交废地址
     */
    public static final String URL_API_HUOQUDIZHI=URL_API_HOST+"/greenangel/api/jfdz";
    /**
     * 上传数据
     */
    public static final String URL_API_SHANGCHUANSHUJU=URL_API_HOST+"/greenangel/api/jiaofeidianzibaocun";
    /**
     * 更改保存地址
     */
    public static final String URL_API_BIANJIDIZHI=URL_API_HOST+"/greenangel/api/xgjfdz";
    /**
     * 生活废物提交订单
     */
    public static final String URL_API_SHENHUOFEIWUTIJIAO=URL_API_HOST+"/greenangel/api/jiaofeishfwtjdd";
    /**
     * 生活废物保存
     */
    public static final String URL_API_SHENHUOFEIWUBAOCUN=URL_API_HOST+"/greenangel/api/jiaofeishfwbc";
    /**
     * 提交废电子信息
     */
    public static final String URL_API_FEIJIUDIANZINEXT=URL_API_HOST+"/greenangel/api/feijiudianzixyb";
    /**
     * 交废电子提交订单
     */
    public static final String URL_API_JIAOFEIDIANZITIJIAO=URL_API_HOST+"/greenangel/api/jiaofeidianzitjdd";
    /**
     * 确认交易
     */
    public static final String URL_API_QUERENJIAOYI=URL_API_HOST+"/greenangel/api/querenjiaoyi";
    /**
     * 生活废物
     */
    public static final String URL_API_SHENHUOFEIWU=URL_API_HOST+"/greenangel/api/shenghuofeiwu";
    /**
     * 删除代交废钱订单
     */
    public static final String URL_API_SHANCHUDAIJIAOFEI=URL_API_HOST+"/greenangel/api/scdaijiaofei";
    /**********************************************垃圾分类结束******************************************/
    /**********************************************商品界面开始******************************************/
    /**
     * 商品详情
     */
    public static final String URL_API_SHANGPINGXIANGQING=URL_API_HOST+"/greenangel/api/shangpinxiangqing";
    /**************************************商品界面结束**************************************************/
    /******************************************资讯开始*******************************************/
    /**
     * 资讯详情
     */
    public static final String URL_ZIXUNXIANGQING=URL_API_HOST+"/greenangel/api/cszxxq";
    /**
     * 环保文章列表
     */
    public static final String URL_API_KEPUWENLIEBIAO=URL_API_HOST+"/greenangel/api/hbwzlb";
    /**
     * 环保文章详情
     */
    public static final String URL_API_KEPUWENXIANGQING=URL_API_HOST+"/greenangel/api/wznrlook";
    /**
     * 环保文章评论点赞
     */
    public static final String URL_API_KEPUWENPINLUNDIANZAN=URL_API_HOST+"/greenangel/api/cswzpldianzan";
    /**
     * 环保文章评论
     */
    public static final String URL_API_KEPUWENPINLUN=URL_API_HOST+"/greenangel/api/cswzpinglun";
    /**
     * 环保文章点赞
     */
    public static final String URL_API_KEPUWENDIANZAN=URL_API_HOST+"/greenangel/api/cswzdianzan";
    
    /**
     * 论坛列表
     */
    public static final String URL_API_LUNTANLIEBIAO=URL_API_HOST+"/greenangel/api/hbltlb";
    /**
     * 讨论区文章详情
     */
    public static final String URL_API_TIEZAIXIANGQING=URL_API_HOST+"/greenangel/api/tznrlook";
    /**
     * 讨论区文章评论点赞
     */
    public static final String URL_API_PINLUNDIANZAN=URL_API_HOST+"/greenangel/api/cspldianzan";
    /**
     * 讨论区文章评论
     */
    public static final String URL_API_LUNTANPINLUN=URL_API_HOST+"/greenangel/api/cspinglun";
    /**
     * 讨论区文章点赞
     */
    public static final String URL_API_LUNTANDIANZAN=URL_API_HOST+"/greenangel/api/cstzdianzan";
    /**
     * 意向客户
     */
    public static final String URL_API_YIXIANGKEHU=URL_API_HOST+"/greenangel/api/csyxkh";

    /**
     * 订单商品详情
     */
    public static final String URL_API_DDSHANGPINXIANGQING=URL_API_HOST+"/greenangel/api/ddxiangqing";
    /**
     * 咨询记录
     */
    public static final String URL_ZIXUNJILU=URL_API_HOST+"/greenangel/api/cszxzxlb";
    /**
     * 手机或者邮箱验证码验证
     */
    public static final String URL_API_CHSHOUJIBYYOUXIANGYANZHENG=URL_API_HOST+"/greenangel/api/xgsjyxyzmyz";
    /**
     * 根据手机或者邮箱发短信修改
     */
    public static final String URL_API_CHSHOUJIBYYOUXIANG=URL_API_HOST+"/greenangel/api/xgsjyxyzm";
    /**
     * 更改手机邮箱
     */
    public static final String URL_API_CHSHOUJIBYYOUXIANGOK=URL_API_HOST+"/greenangel/api/cuxgyxsj";
    /**
     * 删除用户
     */
    public static final String URL_API_SHANCHUYONGHU=URL_API_HOST+"/greenangel/api/jpzhcw";
    /**
     * 订单编号充值
     */
    public static final String URL_API_DINGDANBIANHAO=URL_API_HOST+"/greenangel/api/cschongzhi";
    /**
     * 设置邮箱空
     */
    public static final String URL_API_XIUGAIYOUXIANGKONG=URL_API_HOST+"/greenangel/api/csyhdycxgyx";
    /**
     * 设置邮箱
     */
    public static final String URL_API_XIUGAIYOUXIANG=URL_API_HOST+"/greenangel/api/cuxgyx";
    /**
     * 根据ID取得个人信息
     */
    public static final String URL_API_MAIJIAXIANGQING=URL_API_HOST+"/greenangel/api/hsuerxiangqing";
    /**
     * 要价
     */
    public static final String URL_API_YIJIAGOODS=URL_API_HOST+"/greenangel/api/cjquerenjiaoyi";
    /**
     * 取消订单
     */
    public static final String URL_API_QUXIAODINGDAN=URL_API_HOST+"/greenangel/api/quxiaodingdan";
    /**
     * 确认收货
     */
    public static final String URL_API_QUERENSHOUHUO=URL_API_HOST+"/greenangel/api/querenshouhuo";
    /**
     * 判断手机号是否注册
     */
    public static final String URL_SHOUJIHAOISREGISTER=URL_API_HOST+"/greenangel/api/csjcsjh";
    /**
     * 检查直接购买时的订单
     */
    public static final String URL_ZHIJIEGOUMAI=URL_API_HOST+"/greenangel/api/zjgm";
    //直接购买支付界面的跳转
    public static final String URL_ZHIJIEGOUMAIYEMIAN=URL_API_HOST+"/greenangel/api/zhijiegoumai";
    //直接购买付款
    public static final String URL_ZHIJIEFUKUAN=URL_API_HOST+"/greenangel/api/zhijiegoumaifk";
    //生成批量订单：线下交易
    public static final String URL_XIANXIAJIAOYI=URL_API_HOST+"/greenangel/api/zjgmxxjy";
    //取消直接购买订单
    public static final String URL_QUXIAODINGDAN=URL_API_HOST+"/greenangel/api/qxddtjwfk";
    //取消交废订单
      public static final String URL_QUXIAODINGDANJIAOFEI=URL_API_HOST+"/greenangel/api/csqxwfkjfdd";
    //开启会话
    public static final String URL_KAIQIHUIHUA=URL_API_HOST+"/greenangel/api/cscpyj";
    /*获取密钥*/
    public static final String URL_API_HUOQUTOKEN=URL_API_HOST+"/greenangel/api/cshuoqutoken";
    /*退出登录*/
    public static final String URL_API_LOGINOUT=URL_API_HOST+"/greenangel/api/csloginout";
    //结束订单
    public static final String URL_JIESHUDINGDAN=URL_API_HOST+"/greenangel/api/jsdd";
    //跳转到订单界面
    public static final String URL_TAOJIUDINGDAN=URL_API_HOST+"/greenangel/api/ddlb";
    //余额付款
    public static final String URL_API_YUEFUKUAN=URL_API_HOST+"/greenangel/api/cjhpfk";
    //成交
    public static final String URL_API_CHENGJIAO=URL_API_HOST+"/greenangel/api/cschengjiao";
    //出价
    public static final String URL_API_CHUJIA=URL_API_HOST+"/greenangel/api/hpchujia";
    //回收达成交易购买后，支付金额前，取消订单
    public static final String URL_AGREEQUXIAO=URL_API_HOST+"/greenangel/api/cstyqx";
    //回收达成交易交易完成前申请退货
    public static final String URL_SHENQINGTUIHUO=URL_API_HOST+"/greenangel/api/sqthtjyfk";
    //延伸服务列表
    public static final String URL_API_YANSHEN=URL_API_HOST+"/greenangel/api/ysfwlb";
    //获取sn
    public static final String URL_API_SNHUOQU=URL_API_HOST+"/greenangel/api/bddtsn";
    //订单
    public static final String URL_API_DINGDAN=URL_API_HOST+"/greenangel/api/jfddjl";
    //待交废
    public static final String URL_API_DAIJIAOFEI=URL_API_HOST+"/greenangel/api/daijiaofei";
    //待交废提交
    public static final String URL_API_DAIJIAOFEITIJIAO=URL_API_HOST+"/greenangel/api/jiaofeitjdd";
    //微信支付下单
    public static final String URL_API_WENXINDINGDAN=URL_API_HOST+"/greenangel/wxpay/wxpay";
    //历史交废详情
    public static final String URL_LSXIANGQING=URL_API_HOST+"/greenangel/api/lsjfxq";
    //评价
    public static final String URL_PINGJIA=URL_API_HOST+"/greenangel/api/cspingjia";
    //消息盒子
    public static final String URL_API_XIAOXIHEZI=URL_API_HOST+"/greenangel/api/csxxhz";
    
}
