/*
 * Runs script-based SQL as read-only queries for the MYSQL action type and, on request, describes
 * the script's parameters and result columns. doCustomSql renders the script with the request
 * params and rejects anything that does not parse as a SELECT. It then inlines list parameters as
 * quoted lists, splices in optional grouping fragments that must match the whitelist patterns, and
 * runs the query through the mapper with or without paging. selectCount renders and checks the
 * script the same way, then rewrites it into a count query. Both methods write the rendered params
 * and sql back into the dto they are given.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.baomidou.mybatisplus.extension.toolkit.SqlParserUtils;
import com.garnedor.hussar.datasource.manager.api.entity.MetadataColumn;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.CustomSqlDto;
import com.garnedor.hussar.datasource.manager.api.model.CustomSqlEntity;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.BasicAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.mysql.dao.MysqlDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.constant.ExceptionConstant;
import com.garnedor.hussar.datasource.manager.plugin.ddl.handler.EngineParamTokenHandler;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.EngineDdlSqlUtil;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.SqlNodeHandlerHelper;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.engine.core.model.EngineResultEntity;
import com.garnedor.hussar.support.engine.core.util.EngineUtil;
import com.garnedor.hussar.support.exception.HussarException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.Distinct;
import net.sf.jsqlparser.statement.select.GroupByElement;
import net.sf.jsqlparser.statement.select.Limit;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperationList;

import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.mapping.ResultMapping;
import org.apache.ibatis.parsing.GenericTokenParser;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * @description: 自定义sql查询action
 **/
@Component
@Lazy(false)
public class CustomSqlAction extends BasicAction {

	private static Logger LOGGER = LoggerFactory.getLogger(CustomSqlAction.class);

	/**
	 * 修改select count(*) 计算的一个select Item的count字符
	 */
	protected static final List<SelectItem> COUNT_SELECT_ITEM = Collections.singletonList(defaultCountSelectItem());

	/**
	 * 分组汇总拼入sql的字段、分组、排序片段，只许字段名、聚合函数、AS别名及排序方向
	 */
	private static final String NAME = "(?:\\w+|\"\\w+\"|`\\w+`)";
	/**
	 * NAME is a word, optionally in double quotes or backticks; COLUMN joins NAME parts with dots,
	 * e.g. t.`user_name`.
	 */
	private static final String COLUMN = NAME + "(?:\\." + NAME + ")*";
	/**
	 * An expression is either a column or one of five aggregates over * or over an optionally
	 * DISTINCT column, e.g. COUNT(DISTINCT t.id); the (?i:...) groups make only the keywords
	 * case-insensitive.
	 */
	private static final String EXPRESSION = "(?:" + COLUMN + "|(?i:COUNT|SUM|AVG|MAX|MIN)\\s*\\(\\s*(?:\\*|(?i:DISTINCT\\s+)?" + COLUMN + ")\\s*\\))";
	/**
	 * Each pattern accepts a comma-separated list of its item, so "a.name AS n, SUM(b.qty) AS
	 * total" passes COLUMN_SQL, while text with single quotes, semicolons or nested calls fails.
	 */
	private static final Pattern COLUMN_SQL = fragmentPattern(EXPRESSION + "(?:\\s+(?i:AS)\\s+" + NAME + ")?");
	private static final Pattern GROUP_SQL = fragmentPattern(EXPRESSION);
	/**
	 * ORDER_SQL allows an optional ASC or DESC after each item, e.g. "total DESC, name".
	 */
	private static final Pattern ORDER_SQL = fragmentPattern(EXPRESSION + "(?:\\s+(?i:ASC|DESC))?");

	@Resource
	private MysqlDdlMapper ddlMapper;

	@Autowired
	private SqlSessionFactory sqlSessionFactory;

	/**
	 * Registers the bean under MyBatis-Plus's MYSQL database name, so
	 * getAction(DbType.MYSQL.getDb(), CustomSqlAction.class) returns it; this runs during
	 * construction, before the injected fields are set.
	 */
	public CustomSqlAction() {
		ActionFactory.addAction(DbType.MYSQL.getDb(), this, CustomSqlAction.class);
	}

	/**
	 * Column adjustment is a no-op for this action.
	 */
	@Override
	public void dealColumn(ColumnInfoDto column) {}

	/**
	 * Returns the raw mapper result when parseSql is false; otherwise returns a map with "param"
	 * (the script's parameter names and types), "columnList" (the result column metadata) and
	 * "data" (the result). A ClassNotFoundException from buildResultMap, raised when a column's
	 * javaType names no loadable class, is wrapped in HussarException.
	 */
	public Object doCustomSql(CustomSqlDto customSqlDto, String scriptSql) {
		try {
			/*1.动态sql处理，获取需要执行的sql*/
			CustomSqlEntity select = new CustomSqlEntity();
			//sql动态解析
			String textSql = this.getDynamicSqlSource(scriptSql, customSqlDto);
			//判断sql是否select语句，不是直接排除
			CheckSql checkSql = this.checkSql(textSql);
			select.setSql(textSql);
			//解析sql标志，当为true是，解析
			select.setParseSql(customSqlDto.isParseSql());
			//根据字段列表构建结果映射
			select.setResultMap(this.buildResultMap(customSqlDto));
			// Response parts for the parseSql case; the map is only returned when that flag is
			// set.
			Map<String, Object> map = new HashMap<>();
			if (select.isParseSql()) {
				// Parameter names and types are taken from the unrendered script, not from
				// textSql.
				List<Map<String, Object>> param = this.getParam(scriptSql, customSqlDto.getParams());
				map.put("param", param);
			}
			/*2.数组处理*/
			for (Map.Entry<String, Object> entry : customSqlDto.getParams().entrySet()) {
				Object value = entry.getValue();
				// Only ArrayList values are inlined here; other value types stay in params for the
				// mapper.
				if (value instanceof ArrayList) {
					ArrayList valueList = (ArrayList) value;
					StringBuilder paramBuilder = new StringBuilder();
					for (int i = 0; i < valueList.size(); i++) {
						//转义反斜杠和单引号，防止值拼入sql后越出字符串
						String item = String.valueOf(valueList.get(i)).replace("\\", "\\\\").replace("'", "''");
						// The last item gets no trailing comma; an empty list yields an empty
						// string, so the placeholder becomes ().
						if (i == valueList.size() - 1) {
							paramBuilder.append("'").append(item).append("'");
							break;
						}
						paramBuilder.append("'").append(item).append("',");
					}
					String param = paramBuilder.toString();
					// The param value becomes the joined string, and every occurrence of
					// #{param.key} in textSql is replaced by the list in parentheses, e.g.
					// #{param.ids} becomes ('1','2').
					entry.setValue(param);
					String paramKey = "#{param." + entry.getKey() + "}";
					textSql = textSql.replace(paramKey, "(" + param + ")");
				}
			}
			/*3.特殊处理 分组汇总*/
			if (customSqlDto.getParams().containsKey("groupAggregation")) {
				Map<String, Object> params = customSqlDto.getParams();
				if (HussarUtils.isNotEmpty(params.get("columnSql"))) {
					// Replaces the first '*' in the SQL text with the checked column list, e.g.
					// SELECT * FROM t becomes SELECT a, SUM(b) AS s FROM t.
					textSql = textSql.replaceFirst("\\*", checkFragment(params.get("columnSql"), COLUMN_SQL));
				}
				if (HussarUtils.isNotEmpty(params.get("groupSql"))) {
					// Both clauses are appended at the end of the SQL, GROUP BY first, so the
					// result reads ... GROUP BY g ORDER BY o.
					textSql = textSql.concat(" GROUP BY" + checkFragment(params.get("groupSql"), GROUP_SQL));
				}
				if (HussarUtils.isNotEmpty(params.get("orderSql"))) {
					textSql = textSql.concat(" ORDER BY" + checkFragment(params.get("orderSql"), ORDER_SQL));
				}
			}
			/*4.执行sql*/
			Object result;
			// A non-null page selects the paged mapper overload.
			if (customSqlDto.getPage() != null) {
				//是否union/union all 需要特殊处理
				if (checkSql.isSetOperationList) {
					String unionSql = String.format("SELECT * FROM (%s) uinTemp", textSql);
					result = ddlMapper.customSql(customSqlDto.getPage(), unionSql, select, customSqlDto.getParams());
				} else {
					result = ddlMapper.customSql(customSqlDto.getPage(), textSql, select, customSqlDto.getParams());
				}
			} else {
				result = ddlMapper.customSql(textSql, select, customSqlDto.getParams());
			}
			if (!select.isParseSql()) {
				return result;
			}
			/*5.获取字段元数据，未取到时不分页再执行一次*/
			if (select.getMetaData() == null) {
				ddlMapper.customSql(textSql, select, customSqlDto.getParams());
			}
			List<MetadataColumn> columnList = select.getMetaData();
			map.put("columnList", columnList);
			map.put("data", result);
			return map;
		} catch (ClassNotFoundException e) {
			throw new HussarException(e);
		}
	}

	/**
	 * Renders and validates the script like doCustomSql but skips list inlining and the grouping
	 * fragments, then runs the count query built by autoCountSql.
	 */
	public Object selectCount(CustomSqlDto customSqlDto, String scriptSql) {
		//sql动态解析
		String textSql = this.getDynamicSqlSource(scriptSql, customSqlDto);
		//判断sql是否select语句，不是直接排除
		this.checkSql(textSql);
		String countSql = this.autoCountSql(textSql);
		return ddlMapper.selectCount(countSql, customSqlDto.getParams());
	}

	private CheckSql checkSql(String textSql) {
		try {
			CheckSql checkSql = new CheckSql();
			// Tokens recognised by the engine token parser are replaced with "?" so JSqlParser
			// gets a plain statement; a parse failure or any non-SELECT statement raises
			// HussarException.
			Statement statement = CCJSqlParserUtil.parse(EngineDdlSqlUtil.getGenericTokenParser(content -> "?").parse(textSql));
			if (statement instanceof Select) {
				checkSql.isSelect = true;
				// Set-operation bodies are flagged so doCustomSql can wrap them before paging.
				if (((Select) statement).getSelectBody() instanceof SetOperationList) {
					checkSql.isSetOperationList = true;
				}
				return checkSql;
			}
		} catch (JSQLParserException e) {
			throw new HussarException(e);
		}
		throw new HussarException("SQL异常或非查询SQL！");
	}

	/**
	 * isSelect is true on every returned instance, because checkSql throws for anything else.
	 */
	private static class CheckSql {
		boolean isSelect;
		boolean isSetOperationList;
	}

	/**
	 * 解析动态sql中的参数
	 * @param script 原始sql
	 * @param params 参数
	 * @return 参数名及类型列表
	 */
	private List<Map<String, Object>> getParam(String script, Map<String, Object> params) {
		// The <script> wrapper makes MyBatis parse the text as dynamic SQL with XML tags.
		script = String.format("<script>%s</script>", script);
		SqlNode sqlNode = EngineDdlSqlUtil.getSqlNode(script, this.getConfiguration());
		Map<String, String> columnMap = new LinkedHashMap<>();
		GenericTokenParser parser = EngineDdlSqlUtil.getGenericTokenParser(new EngineParamTokenHandler(this.getConfiguration(), columnMap));
		// Walks the node tree so the token handler records each parameter name and its Java type
		// in columnMap, in encounter order.
		SqlNodeHandlerHelper.apply(sqlNode, columnMap, parser);
		//去除生成的子属性
		this.removeProperty(columnMap);
		List<Map<String, Object>> result = new ArrayList<>();
		columnMap.forEach((k ,v) -> {
			Map<String, Object> column = new HashMap<>();
			column.put("name", k);
			column.put("javaType", v);
			result.add(column);
		});
		return result;
	}

	private void removeProperty(Map<String, String> columnMap) {
		List<String> removeFiled = new ArrayList<>();
		final List<String> keys = Arrays.asList(".size", ".isEmpty", ".size()", ".isEmpty()");
		// Marks null keys, and keys ending in .size, .isEmpty, .size() or .isEmpty() whose base
		// name is also a key; e.g. with ids and ids.size present, ids.size goes, while a lone
		// ids.size stays.
		for (String c : columnMap.keySet()) {
			if (c != null && !keys.stream()
				.anyMatch(suffix -> c.endsWith(suffix) && columnMap.containsKey(c.substring(0, c.length() - suffix.length())))) {
				continue;
			}
			removeFiled.add(c);
		}
		// Removal happens after the loop, because removing from columnMap while iterating its
		// keySet would throw ConcurrentModificationException.
		if (!removeFiled.isEmpty()) {
			for (String key : removeFiled) {
				columnMap.remove(key);
			}
		}
	}

	private String getDynamicSqlSource(String script, CustomSqlDto customSqlDto) {
		// Renders the script against the params under the "param" prefix, then stores the rendered
		// params and sql back on the dto so later steps and the mapper use them.
		CustomSqlDto sqlSource = EngineDdlSqlUtil.getDynamicSqlSource(script, customSqlDto.getParams(), "param");
		customSqlDto.setParams(sqlSource.getParams());
		customSqlDto.setSql(sqlSource.getSql());
		return sqlSource.getSql();
	}

	/**
	 * Swaps the select list for COUNT(*) AS total where the query allows it; otherwise, and
	 * whenever parsing or rewriting throws, falls back to MyBatis-Plus getOriginalCountSql after
	 * logging a warning.
	 */
	private String autoCountSql(String sql) {
		try {
			Select select = (Select) CCJSqlParserUtil.parse(sql);
			SelectBody selectBody = select.getSelectBody();
			//UNION/Union all 处理
			if (selectBody instanceof SetOperationList) {
				return SqlParserUtils.getOriginalCountSql(sql);
			}
			PlainSelect plainSelect = (PlainSelect) select.getSelectBody();
			Distinct distinct = plainSelect.getDistinct();
			GroupByElement groupBy = plainSelect.getGroupBy();
			List<OrderByElement> orderBy = plainSelect.getOrderByElements();
			//orders含有 ？ 参数的时候不去掉 order by
			if (CollectionUtils.isNotEmpty(orderBy)) {
				boolean canClean = true;
				if (groupBy != null) {
					canClean = false;
				}
				if (canClean) {
					for (OrderByElement order : orderBy) {
						Expression expression = order.getExpression();
						if (!(expression instanceof Column) && expression.toString().contains("?")) {
							canClean = false;
							break;
						}
					}
				}
				if (canClean) {
					plainSelect.setOrderByElements(null);
				}
			}
			//selectItem 中存在 ? 参数的话使用原始count方式
			for (SelectItem item : plainSelect.getSelectItems()) {
				if (item.toString().contains("?")) {
					return SqlParserUtils.getOriginalCountSql(select.toString());
				}
			}

			Limit limit = plainSelect.getLimit();
			// DISTINCT, GROUP BY or LIMIT change the row count, so these keep the wrapped form;
			// otherwise SELECT a, b FROM t WHERE x = 1 becomes SELECT COUNT(*) AS total FROM t
			// WHERE x = 1.
			if (distinct != null || null != groupBy || limit != null) {
				return SqlParserUtils.getOriginalCountSql(select.toString());
			}
			plainSelect.setSelectItems(COUNT_SELECT_ITEM);
			return select.toString();
		} catch (JSQLParserException jsqlParserException) {
			LOGGER.warn("optimize this sql to a count sql has exception, sql:\"" + sql + "\", exception:\n" + jsqlParserException.getCause());
		} catch (Exception exception) {
			LOGGER.warn("optimize this sql to a count sql has error, sql:\"" + sql + "\", exception:\n" + exception);
		}
		return SqlParserUtils.getOriginalCountSql(sql);
	}

	private static Pattern fragmentPattern(String item) {
		// matches() must cover the whole text, and UNICODE_CHARACTER_CLASS makes \w and \s accept
		// non-ASCII letters and spaces, so non-Latin column names pass.
		return Pattern.compile("\\s*" + item + "(?:\\s*,\\s*" + item + ")*\\s*", Pattern.UNICODE_CHARACTER_CLASS);
	}

	private static String checkFragment(Object fragment, Pattern pattern) {
		// Callers pass only values that passed isNotEmpty; String.valueOf also accepts non-String
		// values, such as numbers.
		String text = String.valueOf(fragment);
		if (!pattern.matcher(text).matches()) {
			throw new HussarException(ExceptionConstant.PARAMETER_ANALYSIS_FAIL);
		}
		return text;
	}

	/**
	 * Builds COUNT(*) AS total, which is shared as an immutable singleton list by every rewritten
	 * count query.
	 */
	private static SelectItem defaultCountSelectItem() {
		Function function = new Function();
		function.setName("COUNT");
		function.setParameters(new ExpressionList(new AllColumns()));
		return new SelectExpressionItem(function).withAlias(new Alias("total"));
	}

	private Configuration getConfiguration() {
		return sqlSessionFactory.getConfiguration();
	}

	private ResultMap buildResultMap(CustomSqlDto customSqlDto) throws ClassNotFoundException {
		// A fresh id per call gives each request its own result map.
		String resultMapId = "custom." + EngineUtil.getId();
		Configuration configuration = this.getConfiguration();
		// With no column list, the result map has no mappings and a Map result type.
		if (HussarUtils.isEmpty(customSqlDto.getColumnList())) {
			return new ResultMap.Builder(configuration, resultMapId, Map.class, new ArrayList<>()).build();
		}
		List<ResultMapping> resultMappings = new ArrayList<>();
		for (MetadataColumn column : customSqlDto.getColumnList()) {
			String property;
			// The property is the column name when the alias equals it ignoring case, otherwise
			// the alias; e.g. alias USER_NAME with name user_name gives user_name, and alias nm
			// gives nm.
			if (HussarUtils.isNotEmpty(column.getColumnAlias()) && column.getColumnAlias().equalsIgnoreCase(column.getColumnName())) {
				property = column.getColumnName();
			} else {
				property = column.getColumnAlias();
			}
			// Class.forName throws ClassNotFoundException for an unknown javaType, which
			// doCustomSql wraps.
			resultMappings.add(new ResultMapping
				.Builder(this.getConfiguration(), property, column.getColumnAlias(), Class.forName(column.getJavaType()))
				.flags(new ArrayList<>())
				.build());
		}
		return new ResultMap.Builder(configuration, resultMapId, EngineResultEntity.class, resultMappings).build();
	}
}
