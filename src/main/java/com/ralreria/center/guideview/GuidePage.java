package com.ralreria.center.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
         * 提供每一个引导页面的视图和边距设置
         *
         */
        public  interface GuidePage {
        	
        	/**
        	 * @param inflater 系统提供给你的从xml生成View的工具
        	 * @return 要生成的引导页的视图
        	 */
            View createView(LayoutInflater inflater);
            
            /**
			 * @return 希望从引导页的父容器的顶部留有边距
			 */
            int getMarginTop() ;
            
			/**
			 * @return 希望从引导页的父容器的右部留有边距
			 */
            int getMarginRight() ;

			/**
			 * @return 希望从引导页的父容器的左部留有边距
			 */
            int getMarginLeft() ;

			/**
			 * @return 希望从引导页的父容器的底部留有边距
			 */
            int getMarginBottom() ;
        }
